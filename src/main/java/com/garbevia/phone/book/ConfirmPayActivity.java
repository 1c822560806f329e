/*
 * Asks the user to confirm or cancel payment of one order and reports back through setResult.
 * initViews reads "orderid" from the extras, wires the ok and cancel buttons, and starts
 * ConfirmPayStatusTask. Each request method posts a PayService action with the order id in both
 * machorderid and attach. Each handle or show method parses the reply's "Result" field. The
 * confirm and cancel handlers close the screen with that result.
 */
package com.garbevia.phone.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.R;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 支付确认界面
 */
public class ConfirmPayActivity extends Activity {

	private TextView messageView;
	private Button okButton;
	private Button cancelButton;
	private Context context;
	private ServerRequest payClient = new ServerRequest();
	private String orderId;
	
	/**
	 * Holds the last "Result" from showPayResult; handleConfirmResult uses its own local of the
	 * same name.
	 */
	String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lepos_confirm_pay);
		context = getApplicationContext();
		initViews();
	}
	
	View progressView = null;

	/**
	 * 初始化View
	 */
	private void initViews() {
		// Assumes the start intent has extras; getExtras returns null when there are none.
		orderId = getIntent().getExtras().getString("orderid");
		messageView = (TextView) findViewById(R.id.lepos_confirm_pay_msg);
		progressView = findViewById(R.id.progressLayout);
		
		okButton = (Button) findViewById(R.id.lepos_confirm_pay_btnOk);
		cancelButton = (Button) findViewById(R.id.lepos_confirm_pay_btnCancel);

		okButton.setOnClickListener(new ConfirmPayClickListener(this));
		cancelButton.setOnClickListener(new ConfirmPayCancelListener(this));
		
		new ConfirmPayStatusTask(this).execute();
	}

	/**
	 * Shows "支付成功" when Result is "ok", ignoring case, or the Result text itself. Unparsable text,
	 * or text without Result, is shown raw.
	 */
	final void showPayResult(String responseString) {
		try {
			JSONObject jsonIn = new JSONObject(responseString);
			result = jsonIn.getString("Result");
			if ("ok".equalsIgnoreCase(result)) {// 支付成功！
				messageView.setText("支付成功");
			} else {// 付款失败
				messageView.setText(result);
			}
		} catch (Exception e) {
			messageView.setText(responseString);
		}
	}
	
	final String requestPaidStatus(){
		List params = new ArrayList();
		params.add(new BasicNameValuePair("servicename", "PayService"));
		params.add(new BasicNameValuePair("action", "querypaid"));
		params.add(new BasicNameValuePair("machorderid", orderId));
		params.add(new BasicNameValuePair("attach", orderId));
		return payClient.post(params, "");
	}
	
	/**
	 * Any parsed reply ends with RESULT_OK, even a failure text, so the caller must read the
	 * "result" extra. A parse error only shows a toast, and the screen stays open for a retry.
	 */
	final void handleConfirmResult(String confirmResult){
		try {
			JSONObject jsonIn = new JSONObject(confirmResult);
			String result = jsonIn.getString("Result");
			if ("ok".equalsIgnoreCase(result)) {// 支付成功！
				Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
			} else {// 付款失败
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			}
			Intent intent = new Intent();
			intent.putExtra("result", result);
			setResult(RESULT_OK, intent);
			finish();
		}catch(Exception je){
			Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
		}
	}
	
	final String requestConfirmPaid(){
		List params = new ArrayList();
		params.add(new BasicNameValuePair("servicename", "PayService"));
		params.add(new BasicNameValuePair("action", "confirmpaid"));
		params.add(new BasicNameValuePair("machorderid", orderId));
		params.add(new BasicNameValuePair("attach", orderId));
		return payClient.post(params, "");
	}
	
	/**
	 * Mirrors handleConfirmResult, but closes with RESULT_CANCELED whatever the Result value, with
	 * the text in the "result" extra.
	 */
	final void handleCancelResult(String cancelResult){
		try {
			JSONObject jsonIn = new JSONObject(cancelResult);
			String result = jsonIn.getString("Result");
			if ("ok".equalsIgnoreCase(result)) {
				Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			}
			Intent intent = new Intent();
			intent.putExtra("result", result);
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}catch(Exception je){
			Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
		}
	}
	
	final String requestCancelOrder(){
		List params = new ArrayList();
		params.add(new BasicNameValuePair("servicename", "PayService"));
		params.add(new BasicNameValuePair("action", "cancelorder"));
		params.add(new BasicNameValuePair("machorderid", orderId));
		params.add(new BasicNameValuePair("attach", orderId));
		return payClient.post(params, "");
	}
}
