/*
 * Form for transferring money from one of three wallet types to another customer's number.
 * initViews inflates the layout, sets the captions, feeds the three wallet names to the spinner
 * through an AccountTransferSpinnerListener and gives the submit button an
 * AccountTransferClickListener, both bound to this layout. requestWalletBalance and submitTransfer
 * each build a WalletService form post and return the raw server reply. loadTransferForm starts an
 * AccountTransferTask with the "WalletTranApply" argument. Fields without "private", such as the
 * inputs, balanceValue, selectedAccountType and the amount patterns, are visible to the helper
 * classes in this package.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

public class AccountTransferLayout extends RelativeLayout {

	private TextView walletTypeLabel = null;
	private Spinner walletTypeSpinner = null;
	private TextView balanceLabel = null;
	TextView balanceValue = null;
	private TextView outMoneyLabel = null;
	EditText outMoneyInput = null;
	private TextView inCustomerNoLabel = null;
	EditText inCustomerNoInput = null;
	private TextView memoLabel = null;
	private EditText memoInput = null;
	private TextView passwordLabel = null;
	EditText passwordInput = null;
	private Button submitButton = null;
	/**
	 * Null until something assigns it. While null, submitTransfer sends account type "3".
	 */
	String selectedAccountType = null;

	private String customerId = ZkbrApplication.getCustomerId();
	/**
	 * Accepts a positive whole number with no leading zero, e.g. "150" but not "0150" or "0".
	 */
	Pattern integerAmountPattern = Pattern.compile("^[1-9][0-9]*$");
	/**
	 * Accepts a whole part from 1 upward, a dot and at most two decimals, e.g. "12.5", "12.50" and
	 * also "12.", but not "12.345".
	 */
	Pattern decimalAmountPattern = Pattern.compile("^[1-9][0-9]*\\.[0-9]?[0-9]?$");
	/**
	 * Covers amounts below one from 0.01 to 0.99, e.g. "0.05", "0.5" and "0.50"; "0.0" and "0.00"
	 * fail because the digits after "0." must not all be zero.
	 */
	Pattern smallDecimalPattern = Pattern.compile("^0\\.(0[1-9]|[1-9][0-9]?)$");
	private ServerRequest requestSender = new ServerRequest();
	/**
	 * The order matters: the ternaries below map the first name to account type 1 and the second
	 * to 2, and anything else falls to 3.
	 */
	String[] walletTypeNames = new String[] { "会员钱包", "支付账户", "积分账户" };
	Context context;

	public AccountTransferLayout(Context context) {
		this(context, null);
	}

	public AccountTransferLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initViews();
	}

	private void initViews() {
		
		// Attaching to this layout lets findViewById locate the inflated children.
		LayoutInflater.from(this.context).inflate(R.layout.account_transfer_layout, this, true);
		
		walletTypeLabel = (TextView) findViewById(R.id.wallettransferadd_textWalletType);
		walletTypeLabel.setText("账户类型");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, walletTypeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		walletTypeSpinner = (Spinner) findViewById(R.id.wallettransferadd_spWalletType);
		walletTypeSpinner.setAdapter(adapter);
		walletTypeSpinner.setOnItemSelectedListener(new AccountTransferSpinnerListener(this));

		balanceLabel = (TextView) findViewById(R.id.wallettransferadd_textBalance);
		balanceLabel.setText("账户余额");
		balanceValue = (TextView) findViewById(R.id.wallettransferadd_editBalance);

		outMoneyLabel = (TextView) findViewById(R.id.wallettransferadd_textOutmoney);
		outMoneyLabel.setText("转账金额");
		outMoneyInput = (EditText) findViewById(R.id.wallettransferadd_editOutmoney);

		inCustomerNoLabel = (TextView) findViewById(R.id.wallettransferadd_textInCustomerNo);
		inCustomerNoLabel.setText("转入编号");
		inCustomerNoInput = (EditText) findViewById(R.id.wallettransferadd_editInCustomerNo);

		memoLabel = (TextView) findViewById(R.id.wallettransferadd_textMemo);
		memoLabel.setText("备注");
		memoInput = (EditText) findViewById(R.id.wallettransferadd_editMemo);

		passwordLabel = (TextView) findViewById(R.id.wallettransferadd_textPwd);
		passwordLabel.setText("密码");
		passwordInput = (EditText) findViewById(R.id.wallettransferadd_editPwd);

		submitButton = (Button) findViewById(R.id.wallettransferadd_btnsubmit);
		submitButton.setText("提交");
		submitButton.setOnClickListener(new AccountTransferClickListener(this));
	}

	/**
	 * Asks the server for the balance of one account type of the current customer. The name is
	 * turned into the "accounttype" code by the mapping below.
	 */
	public String requestWalletBalance(String walletTypeName) {
	
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("action", "getwalletbalance"));
		nameValuePairs.add(new BasicNameValuePair("servicename", "WalletService"));
		nameValuePairs.add(new BasicNameValuePair("customerid", customerId));
	
		// The first two labels give "1" and "2"; any other value, including null, gives "3".
		String walletType = walletTypeName == "会员钱包" ? "1"
				: walletTypeName == "支付账户" ? "2" : "3";
	
		nameValuePairs.add(new BasicNameValuePair("accounttype", walletType));
	
		return requestSender.post(nameValuePairs, "");
	}
	
	/**
	 * Sends no request itself. It starts the task, which receives "WalletTranApply" as its
	 * argument.
	 */
	public void loadTransferForm() {
		// 加载页面
		new AccountTransferTask(this).execute(new String[] { "WalletTranApply" });
	}
	
	// 构造“转账添加”请求
	public String submitTransfer() {
	
		// The receiving customer number and the amount are taken from the inputs as typed; this
		// method does not test the amount against the patterns above. The sender is always the
		// logged-in customer id.
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("action", "wallettransapplyadd"));
		nameValuePairs.add(new BasicNameValuePair("servicename", "WalletService"));
		nameValuePairs.add(new BasicNameValuePair("outcustomerid", customerId));
		nameValuePairs.add(new BasicNameValuePair("incustomerno", inCustomerNoInput
				.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("outmoney", outMoneyInput.getText()
				.toString()));
		
		// Uses the same label-to-code mapping as requestWalletBalance, applied to the last
		// selected label.
		String accountType = selectedAccountType == "会员钱包" ? "1" : selectedAccountType == "支付账户" ? "2" : "3";
		nameValuePairs.add(new BasicNameValuePair("accounttype", accountType));
		
		nameValuePairs.add(new BasicNameValuePair("password", passwordInput.getText()
				.toString()));
	
		return requestSender.post(nameValuePairs, "");
	}
}
