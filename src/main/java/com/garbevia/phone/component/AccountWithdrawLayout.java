/*
 * Form for withdrawing money from the member wallet only. initViews inflates the layout, sets the
 * captions, puts a one-entry spinner behind an AccountWithdrawItemSelectedListener, presets the
 * amount to "0" and gives the submit button an AccountWithdrawClickListener bound to this layout.
 * requestWalletBalance and submitWithdraw post WalletService forms that always carry account type
 * "1" and return the raw reply. loadWithdrawAdd starts an AccountWithdrawTask with the
 * "WalletWithdrawAdd" argument.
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

public class AccountWithdrawLayout extends RelativeLayout {

	private TextView walletTypeLabel = null;
	private Spinner walletTypeSpinner = null;
	private TextView balanceLabel = null;
	TextView balanceValue = null;
	private TextView outMoneyLabel = null;
	EditText outMoneyInput = null;
	private TextView spareLabel = null;
	private EditText spareInput = null;
	private TextView memoLabel = null;
	private EditText memoInput = null;
	private TextView passwordLabel = null;
	EditText passwordInput = null;
	private Button submitButton = null;
	/**
	 * Null until something assigns it; neither request in this class reads it.
	 */
	String selectedAccountType = null;

	private String customerId = ZkbrApplication.getCustomerId();
	/**
	 * A positive whole amount with no leading zero, e.g. "200"; the preset "0" does not match.
	 */
	Pattern integerAmountPattern = Pattern.compile("^[1-9][0-9]*$");
	/**
	 * Whole part of at least 1, a dot, then at most two decimals, e.g. "200.5".
	 */
	Pattern decimalAmountPattern = Pattern.compile("^[1-9][0-9]*\\.[0-9]?[0-9]?$");
	/**
	 * Amounts from 0.01 to 0.99 written with a leading "0.", e.g. "0.75".
	 */
	Pattern smallDecimalPattern = Pattern.compile("^0\\.(0[1-9]|[1-9][0-9]?)$");
	private ServerRequest requestSender = new ServerRequest();
	
	/**
	 * The spinner offers this single entry. The requests below send account type "1" whatever the
	 * spinner shows.
	 */
	String[] walletTypeNames = new String[] { "会员钱包" };
	Context context;

	public AccountWithdrawLayout(Context context) {
		this(context, null);
	}

	public AccountWithdrawLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initViews();
	}

	private void initViews() {
		
		// Attaching to this layout lets findViewById locate the inflated children.
		LayoutInflater.from(this.context).inflate(R.layout.account_withdraw_layout, this, true);
		
		walletTypeLabel = (TextView) findViewById(R.id.walletwithdrawadd_textWalletType);
		walletTypeLabel.setText("账户类型");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, walletTypeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		walletTypeSpinner = (Spinner) findViewById(R.id.walletwithdrawadd_spWalletType);
		walletTypeSpinner.setAdapter(adapter);
		walletTypeSpinner
				.setOnItemSelectedListener(new AccountWithdrawItemSelectedListener(this));

		balanceLabel = (TextView) findViewById(R.id.walletwithdrawadd_textBalance);
		balanceLabel.setText("账户余额");
		balanceValue = (TextView) findViewById(R.id.walletwithdrawadd_editBalance);

		outMoneyLabel = (TextView) findViewById(R.id.walletwithdrawadd_textOutmoney);
		outMoneyLabel.setText("提现金额");
		outMoneyInput = (EditText) findViewById(R.id.walletwithdrawadd_editOutmoney);
		// "0" matches none of the three amount patterns, because each one needs a non-zero digit
		// before or after the decimal point.
		outMoneyInput.setText("0");

		memoLabel = (TextView) findViewById(R.id.walletwithdrawadd_textMemo);
		memoLabel.setText("备注");
		memoInput = (EditText) findViewById(R.id.walletwithdrawadd_editMemo);

		passwordLabel = (TextView) findViewById(R.id.walletwithdrawadd_textPwd);
		passwordLabel.setText("密码");
		passwordInput = (EditText) findViewById(R.id.walletwithdrawadd_editPwd);

		submitButton = (Button) findViewById(R.id.walletwithdrawadd_btnsubmit);
		submitButton.setText("提交");
		submitButton.setOnClickListener(new AccountWithdrawClickListener(this));
	}
	
	/**
	 * Sends no request itself. The task receives "WalletWithdrawAdd" as its argument.
	 */
	public void loadWithdrawAdd() {
		// 加载页面
		new AccountWithdrawTask(this).execute(new String[] { "WalletWithdrawAdd" });
	}
	
	/**
	 * Takes no wallet name, unlike the transfer form, because the account type is fixed at "1".
	 */
	public String requestWalletBalance() {
	
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("action", "getwalletbalance"));
		nameValuePairs.add(new BasicNameValuePair("servicename", "WalletService"));
		nameValuePairs.add(new BasicNameValuePair("customerid", customerId));
		nameValuePairs.add(new BasicNameValuePair("accounttype", "1"));
	
		return requestSender.post(nameValuePairs, "");
	}

	// 构造“提现添加”请求
	public String submitWithdraw() {
	
		// The amount and the password are sent as typed. This method does no pattern check of its
		// own, and the memo input is not part of the request.
		List nameValuePairs = new ArrayList();
		nameValuePairs
				.add(new BasicNameValuePair("action", "walletwithdrawadd"));
		nameValuePairs.add(new BasicNameValuePair("servicename", "WalletService"));
		nameValuePairs.add(new BasicNameValuePair("outcustomerid", customerId));
		nameValuePairs.add(new BasicNameValuePair("accounttype", "1"));
		nameValuePairs.add(new BasicNameValuePair("outmoney", outMoneyInput.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("password", passwordInput.getText()
				.toString()));
	
		return requestSender.post(nameValuePairs, "");
	}
}
