/*
 * Collects a deposit amount, a pay type and, for users who are not shops, a receiving shop number
 * and owner name, then runs the payment in stages. validateInput checks the typed text and stores
 * the whole-unit amount, and submitDeposit posts that amount to the PayService. handlePayResponse
 * reads the server reply, keeps orderNo and backMoney, and then either starts an
 * OnlinePayCustomerDepositTask for "fenvetix" or opens a "kuaishua" URI in another app.
 * submitOrder builds an OnlinePayEntity from orderNo and backMoney, so it relies on a successful
 * handlePayResponse having run first.
 */
package com.garbevia.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.OnlinePayEntity;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePayCustomerDepositActivity extends BaseActivity {
	private EditText moneyInput;
	private Button submitButton;
	private RadioGroup brushTypeGroup;
	/**
	 * Holds the whole-unit amount set by validateInput. handlePayResponse multiplies it by 100 in
	 * place, so each validated amount must pass through there only once: 250 becomes 25000, and a
	 * second pass would make it 2500000.
	 */
	private int amount;
	LoadingDialog loadingDialog;
	Context context;

	private LinearLayout shopNoLayout = null;
	private TextView shopNoLabel = null;
	private EditText shopNoInput = null;
	private LinearLayout shopNameLayout = null;
	private TextView shopNameLabel = null;
	private EditText shopNameInput = null;

	/**
	 * Comes from the server's BackMoney field, not from the typed amount, and submitOrder passes
	 * it on as the entity's amount.
	 */
	private int backMoney = 0;

	/**
	 * Accepts 1 to 9999999 with no sign, leading zero or decimal point, so "0", "012" and "12.5"
	 * all fail; 9999999 in cents is 999999900, below the int limit of 2147483647.
	 */
	private Pattern integerPattern = Pattern.compile("^[1-9][0-9]{0,6}$");
	private Pattern decimalPattern = Pattern.compile("^[1-9][0-9]*\\.[0-9]?[0-9]?$");
	private Pattern fractionPattern = Pattern.compile("^0.(([0-9][1-9])|([1-9][0-9]?))$");

	/**
	 * Chooses both the server paytype and the payment path; initViews replaces this default with
	 * the stored brush type or the first radio button's tag.
	 */
	String payType = "kuaishua";
	/**
	 * Stays empty until handlePayResponse reads OnlinePayNO; submitOrder copies it into the order
	 * id, product name and description.
	 */
	private String orderNo = "";

	private void startIntent(Intent intent) {
		startActivity(intent);
	}

	void handlePayResponse(String response) {
		try {
			// the payment app expects the amount in cents
			amount = amount * 100;
			// A validated 250 gives "25000" here, which is sent as orderAmt below.
			String am = String.valueOf(amount);
			// A reply that does not end in "}" is treated as plain error text and shown as it is,
			// without JSON parsing.
			if (response.endsWith("}")) {
				JSONObject jsonObject = new JSONObject(response);
				String results = jsonObject.getString("Result");
				// Any Result other than "ok" (case ignored) shows the server's Msg and starts no
				// payment.
				if (results.equalsIgnoreCase("ok")) {
					String orderId = orderNo = jsonObject.getString("OnlinePayNO");
					// A non-numeric BackMoney throws NumberFormatException here, after orderNo is
					// already stored; the catch below shows it as a toast.
					backMoney = Integer.parseInt(jsonObject
							.getString("BackMoney"));
					// Only the exact lowercase "fenvetix" takes the task path; every other type
					// that passed validation builds the URI below.
					if (payType.equals("fenvetix")) {
						OnlinePayCustomerDepositTask task = new OnlinePayCustomerDepositTask(
								OnlinePayCustomerDepositActivity.this);
						task.execute("fenvetix");
					} else {
						StringBuffer sb = new StringBuffer();
						sb.append("kuaishua://www.99bill.com/pay");
						sb.append("?urlType=M003");
						sb.append("&orderId=" + orderId);
						sb.append("&orderAmt=" + am);
						sb.append("&stlMerchantId=YOUR_MERCHANT_ID");
						sb.append("&stlMerchantName=示例商户");
						// Only the callback is URL-encoded, while orderId and the amount go into
						// the query as raw text.
						sb.append("&callbackUri="
								+ URLEncoder.encode("arnm://net.deposit",
										"UTF-8"));
						// The custom-scheme URI is opened by whichever installed app handles it;
						// if no app does, startActivity throws and the catch shows the message.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(sb.toString());
						intent.setData(content_url);
						startActivity(intent);
					}
				} else {
					Toast.makeText(context, jsonObject.getString("Msg"),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Both listeners are built during field initialisation with this activity, before initViews
	 * has set any view field.
	 */
	RadioGroup.OnCheckedChangeListener checkedListener = new OnlinePayCheckedChangeListener(
			this);
	private View.OnClickListener clickListener = new OnlinePayDepositSubmitListener(
			this);

	/**
	 * Passes the newly delivered intent straight to startActivity instead of reading its data
	 * here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startIntent(intent);
	}

	/**
	 * Returns "ok" or the first failing message, checking the amount, then the pay type, then the
	 * shop fields, so an amount error hides the rest. The amount is stored whenever the pattern
	 * matches, even if a later check fails.
	 */
	final String validateInput() {
		String errorInfo = "ok";

		String money = moneyInput.getText().toString();
		// only whole amounts of up to 7 digits are accepted, so the amount in cents fits an int
		Matcher m = integerPattern.matcher(money);
		decimalPattern.matcher(money);
		fractionPattern.matcher(money);
		if (!m.matches()) {
			errorInfo = "金额输入错误";
		} else {
			amount = Integer.parseInt(money);
			if (amount <= 0) {
				errorInfo = "消费金额必须大于0。";
			} else if (payType.equalsIgnoreCase("")) {
				errorInfo = "请选择消费类型";
			} else if (!payType.equals("kuaishua") && !payType.equals("fenvetix")) {
				errorInfo = "请选择消费类型";
			} else {
				// Users who are not shops must give both shop fields; any non-empty text passes,
				// and these checks return at once instead of setting errorInfo.
				if (!ZkbrApplication.isShop()) {
					if (shopNoInput.getText().toString().length() <= 0)
						return "请输入接收店铺编号";
					if (shopNameInput.getText().toString().length() <= 0)
						return "请输入店主姓名";
				}

			}
		}

		return errorInfo;
	}

	/**
	 * A missing userId or phoneNumber key makes getString throw JSONException, which is caught
	 * below and shown as a toast.
	 */
	final void submitOrder(String orderResponse) {
		try {

			JSONObject jsonObject = new JSONObject(orderResponse);
			String userId = jsonObject.getString("userId");
			String phoneNumber = jsonObject.getString("phoneNumber");
			// Math.random() lies in [0,1), so the product lies in [100000, 1000000) and truncates
			// to six digits; for example, 0.5 gives 5.5 × 100000 = 550000.
			int num = (int) ((((Math.random() * 9) + 1) * 100000));

			// An empty phone number stops the payment and asks the user to complete it in the
			// profile.
			if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {
				OnlinePayEntity payEntity = new OnlinePayEntity();
				payEntity.setPhoneNumber(phoneNumber);
				payEntity.setUserId(userId);
				payEntity.setOptCode("P00001");
				payEntity.setOrderId(orderNo);
				payEntity.setAmount(String.valueOf(backMoney));
				payEntity.setProductName(orderNo);
				payEntity.setProductDesc(orderNo);
				payEntity.setRandom(num + "");
				// The entity is handed to OnlinePayLaunchRunnable on a new thread, so this method
				// returns without waiting.
				Thread runnable = new Thread(
						new OnlinePayLaunchRunnable(this, payEntity));
				runnable.start();
			} else {
				Toast.makeText(context, "您的手机号码为空，请先去【个人资料】中完善手机号",
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the amount as it stands, which is in whole units only before handlePayResponse scales
	 * it. The shop fields are read straight from the inputs, so for shop users they may be empty.
	 */
	final String submitDeposit() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("servicename", "PayService");
		params.put("action", "customerpayadd");
		params.put("customerid", ZkbrApplication.getCustomerId());
		params.put("shopNO", shopNoInput.getText().toString());
		params.put("shopFullName", shopNameInput.getText().toString());
		params.put("orgid", ZkbrApplication.getOrgId());
		params.put("money", String.valueOf(amount));
		params.put("paytype", payType);
		ServerRequest request = new ServerRequest();
		String jsonString = request.postMap(params, "");
		return jsonString;
	}

	/**
	 * Requests the current customer's pay-channel info and returns the raw reply string unparsed.
	 */
	final String requestFenvetixInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("servicename", "PayService");
		params.put("action", "getlakalainfo");
		params.put("customerid", ZkbrApplication.getCustomerId());
		ServerRequest request = new ServerRequest();
		String jsonString = request.postMap(params, "");
		return jsonString;
	}

	/**
	 * Posts every entity field as a form parameter, with the order id sent twice (as orderId and
	 * srcPartnerOrderNo), then logs and returns the raw reply.
	 */
	public String encryptOnlinePay(OnlinePayEntity onlinePayEntity) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("servicename", "PayService");
		params.put("action", "encriptonlinepay");
		params.put("channelCode", onlinePayEntity.getChannelCode());
		params.put("orderId", onlinePayEntity.getOrderId());
		params.put("srcPartnerOrderNo", onlinePayEntity.getOrderId());
		params.put("amount", onlinePayEntity.getAmount());
		params.put("userId", onlinePayEntity.getUserId());
		params.put("phoneNumber", onlinePayEntity.getPhoneNumber());
		params.put("productName", onlinePayEntity.getProductName());
		params.put("productDesc", onlinePayEntity.getProductDesc());
		params.put("remark", onlinePayEntity.getRemark());
		params.put("callbackUrl", onlinePayEntity.getCallbackUrl());
		params.put("random", onlinePayEntity.getRandom());
		params.put("timestamp", onlinePayEntity.getTimestamp());
		params.put("expriredtime", onlinePayEntity.getExpiredTime());
		params.put("optCode", onlinePayEntity.getOptCode());
		params.put("ver", onlinePayEntity.getVersion());
		ServerRequest request = new ServerRequest();
		String jsonString = request.postMap(params, "");
		Log.i("local", jsonString);
		return jsonString;
	}

	@Override
	protected void initViews() {
		// Resets the shared "payback" flag, so onResume does not clear the amount on this screen's
		// first showing.
		FrameActivityGroup.getInstance().putStringExtra("payback", "0");
		context = this;
		loadingDialog = new LoadingDialog(context);
		// The layout must be set before the findViewById calls below can find these views.
		this.setContentView(R.layout.onlinepaycustomer_deposit);

		// 店铺信息
		shopNoLayout = (LinearLayout) this
				.findViewById(R.id.linearlayout_onlinepay_shopno);
		shopNoLabel = (TextView) findViewById(R.id.onlinepay_lable_shopNO);
		shopNoInput = (EditText) findViewById(R.id.onlinepay_shopNO);

		shopNameLayout = (LinearLayout) this
				.findViewById(R.id.linearlayout_onlinepay_shopFullname);
		shopNameLabel = (TextView) findViewById(R.id.onlinepay_lable_shopFullName);
		shopNameInput = (EditText) findViewById(R.id.onlinepay_shopFullName);

		moneyInput = (EditText) this.findViewById(R.id.onlinepay_money);
		submitButton = (Button) this.findViewById(R.id.onlinepay_submit);
		submitButton.setOnClickListener(clickListener);
		brushTypeGroup = (RadioGroup) this
				.findViewById(R.id.adddeposit_rgBrushType);
		brushTypeGroup.setOnCheckedChangeListener(checkedListener);
		// Every radio child must be a RadioButton with a tag, because its tag string is compared
		// with the stored type and copied into payType.
		payType = ZkbrApplication.getBrushType();
		// With a stored type, the first button whose tag matches it (case ignored) is checked; if
		// none matches, nothing is checked and payType keeps the stored value.
		if (!payType.equalsIgnoreCase("")) {
			RadioButton rb;
			for (int i = 0; i < brushTypeGroup.getChildCount(); i++) {
				rb = (RadioButton) brushTypeGroup.getChildAt(i);
				if (payType.equalsIgnoreCase(rb.getTag().toString())) {
					rb.setChecked(true);
					break;
				}
			}
		} else {
			// With nothing stored, the first button is checked and its tag becomes payType; the
			// group listener is already registered, so it also sees this change.
			RadioButton rb = (RadioButton) brushTypeGroup.getChildAt(0);
			rb.setChecked(true);
			payType = rb.getTag().toString();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		String payback = FrameActivityGroup.getInstance().getStringExtra("payback");
		// When the shared flag reads "1" on resume, the amount box is emptied; initViews sets "0",
		// so a fresh screen keeps its input.
		if ("1".equals(payback)) {
			moneyInput.setText("");
		}
	}

}
