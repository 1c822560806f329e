/*
 * Shows the customer's payment, member-wallet and points balances in one panel. Building the view
 * inflates the layout, sets the three captions, hides the progress frame and at once starts an
 * AccountBalanceLoadTask bound to this instance. requestWallets posts a WalletService
 * "getwalletall" form for the stored customer id and returns the server text. parseBalances takes
 * such a JSON reply and writes each entry's Balance into the text view picked by its AccountType.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBalanceLayout extends RelativeLayout {

	private TextView paymentAccountLabel = null;
	private TextView paymentAccountBalance = null;
	private TextView bonusAccountLabel = null;
	private TextView bonusAccountBalance = null;
	private TextView pointsAccountLabel = null;
	private TextView pointsAccountBalance = null;

	/**
	 * Package-visible rather than private, so other classes in this package can reach it; it
	 * starts hidden in initViews.
	 */
	FrameLayout progressLayout = null;

	private String walletHandlerUrl = "WalletHandler.ashx";
	private Handler handler = new Handler();
	/**
	 * Filled once in initViews from the application, so a later change of the logged-in customer
	 * is not seen by an existing instance.
	 */
	private String customerId = "";
	private ServerRequest requestSender = new ServerRequest();
	private JSONObject balanceJson = null;
	private String responseText = null;
	private int retryCount = 0;
	
	private Context context;

	public AccountBalanceLayout(Context context) {
		this(context, null);
	}
	
	public AccountBalanceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initViews();
	}

	private void initViews() {

		// Attaching to this layout makes the XML children its own children, which the findViewById
		// calls below rely on.
		LayoutInflater.from(context).inflate(R.layout.account_balance_layout, this, true);

		// Must be read before loadBalances runs, because requestWallets sends this value as
		// "customerid".
		customerId = ZkbrApplication.getCustomerId();

		paymentAccountLabel = (TextView) findViewById(R.id.walletbalancelist_ViewPaymentAccount);
		paymentAccountLabel.setText("支付账户");

		bonusAccountLabel = (TextView) findViewById(R.id.walletbalancelist_ViewBonusAccount);
		bonusAccountLabel.setText("会员钱包");

		pointsAccountLabel = (TextView) findViewById(R.id.walletbalancelist_ViewPointsAccount);
		pointsAccountLabel.setText("积分账户");

		paymentAccountBalance = (TextView) findViewById(R.id.walletbalancelist_textPaymentAccount);
		bonusAccountBalance = (TextView) findViewById(R.id.walletbalancelist_textBonusAccount);
		pointsAccountBalance = (TextView) findViewById(R.id.walletbalancelist_textPointsAccount);

		progressLayout = (FrameLayout) findViewById(R.id.progressLayout);
		progressLayout.setVisibility(FrameLayout.INVISIBLE);

		// 加载余额信息
		this.loadBalances();
	}

	/**
	 * Sends three form pairs: action, service name and customer id. The empty second argument to
	 * post is passed through as is, and the reply comes back unparsed as a CharSequence.
	 */
	final CharSequence requestWallets() {
		
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("action", "getwalletall"));
		nameValuePairs.add(new BasicNameValuePair("servicename", "WalletService"));
		nameValuePairs.add(new BasicNameValuePair("customerid", customerId));

		return requestSender.post(nameValuePairs, "");
	}

	public void loadBalances() {
		AccountBalanceLoadTask task = new AccountBalanceLoadTask(this);
		task.execute();
	}
	
	/**
	 * Expects an object whose "Result" array holds entries with "AccountType" and "Balance". For
	 * example, {"AccountType":"2","Balance":"35.00"} sets the payment balance to 35.00. Types
	 * other than 1, 2 or 3 are skipped, and a later entry of the same type overwrites an earlier
	 * one. A non-numeric AccountType makes parseInt throw NumberFormatException, which this catch
	 * does not handle, so it reaches the caller.
	 */
	public void parseBalances(String responseText) {
		// 解析服务器返回的JSON字符串
		try {
			// Kept in a field, so the last parsed reply remains available after the method
			// returns.
			balanceJson = new JSONObject(responseText);
			JSONArray jsonArray = balanceJson.getJSONArray("Result");
			JSONObject objItem = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				objItem = jsonArray.getJSONObject(i);

				// 取账户类型
				int accountType = Integer.parseInt(objItem.getString("AccountType"));
				if (accountType == 1) {
					this.bonusAccountBalance.setText(objItem.getString("Balance"));
				} else if (accountType == 2) {
					this.paymentAccountBalance.setText(objItem.getString("Balance"));
				} else if (accountType == 3) {
					this.pointsAccountBalance.setText(objItem.getString("Balance"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Balances already written by earlier entries stay on screen, and the toast is added
			// on top.
			Toast.makeText(context, "余额加载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
