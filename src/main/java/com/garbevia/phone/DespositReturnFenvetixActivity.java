/*
 * Shows the result of an online payment whose details arrive in the "param" string extra. When
 * param is absent, initViews shows a parameter error and makes no request. Otherwise
 * FenvetixPayTask shows the loading dialog, sends param to the PayService decryptonlinepay action
 * in the background, hides the dialog and passes the raw reply to showPayResult. Like the other
 * return screen, it first sets the "payback" extra to "1".
 */
package com.garbevia.phone;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class DespositReturnFenvetixActivity extends BaseActivity {
	private Context activityContext;
	
	private TextView msgText = null;
	private Button okButton = null;
	com.garbevia.phone.component.LoadingDialog progressDialog = null;

	private String param;
	
	@Override
	protected void initViews() {
    	FrameActivityGroup.getInstance().putStringExtra("payback","1");
    	
		activityContext = this;		
		setContentView(R.layout.desposit_return);
		openPage("操作结果");
		
		progressDialog = new com.garbevia.phone.component.LoadingDialog(activityContext);
				
		msgText = (TextView)findViewById(R.id.desposit_return_msg);
		okButton = (Button)findViewById(R.id.desposit_return_btnOk);
		okButton.setOnClickListener(onOkClickListener);

		param = this.getIntent().getStringExtra("param");		
		if (param == null) {
			msgText.setText("参数错误");
		} else {
			new FenvetixPayTask(this).execute(new String[0]);
		}
	}
	
	View.OnClickListener onOkClickListener = new CloseFenvetixClickListener(this);
	
	/**
	 * Blocking network call, used only from FenvetixPayTask.doInBackground.
	 */
	final String requestDecryptOnlinePay(){
		String result = "";
		
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("servicename", "PayService");
		args.put("action", "decryptonlinepay");		
		args.put("param", param);
		
		ServerRequest svc = new ServerRequest();
		result = svc.postMap(args, "");
		
		return result;
	}
	
	/**
	 * Expects a JSON object with OnlinePayNO and Result. A Result of "ok", in any case, shows
	 * success with the order number; any other value also reads Msg. Any exception, including an
	 * empty or unparseable reply or a missing key, shows "network exception". The text goes
	 * through Html.fromHtml, so <br /> becomes a line break and reply values are read as HTML too.
	 */
	void showPayResult(String result){
		try {
			JSONObject js = new JSONObject(result);		
			String id = js.getString("OnlinePayNO");			
			String status = js.getString("Result");
			if (status.equalsIgnoreCase("ok")){				
				msgText.setText(Html.fromHtml("操作成功。<br />订单编号为：" + id + "."));			
			} else {
				// Read only on the failure path. If Msg is missing, the catch replaces the failure
				// text with the network-exception message.
				String msg = js.getString("Msg");
				msgText.setText(Html.fromHtml("操作失败。<br />订单编号为：" + id + "，请联系管理员<br />错误信息:" + msg));
			}
		} catch (Exception e) {
			msgText.setText(Html.fromHtml("网络异常！"));
		}
	}
	
	private class FenvetixPayTask extends AsyncTask<String, Void, String>{
		DespositReturnFenvetixActivity owner = null;
		
		public FenvetixPayTask(DespositReturnFenvetixActivity context) {
			super();
			this.owner = context;									
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			
			result = requestDecryptOnlinePay();
			return result;
		}

		@Override
		protected void onPreExecute() {			
			progressDialog.showLoading();			
		}

		@Override
		protected void onPostExecute(String result) {
			// Hidden before the reply is shown, so the dialog is dismissed even when parsing
			// fails.
			progressDialog.hideLoading();			
			showPayResult(result);			
		}
		
		
	}	
	
}
