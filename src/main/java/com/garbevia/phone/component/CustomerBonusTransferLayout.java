/*
 * Form for moving money from the customer's wallet to a shop number. initViews inflates the
 * layout, creates a LoadingDialog, fills the customer number and name from the application and
 * links the submit button to a TransferClickListener bound to this layout. requestWallet fetches
 * the customer's wallet record, and submitTransfer posts the transfer request built from the form
 * with the password hashed. clearForm empties the input fields and starts a TransferTask with
 * "Balance"; refreshBalance does the same only when it is passed true.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.EditTextHelper;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;
import java.util.regex.Pattern;

public class CustomerBonusTransferLayout extends RelativeLayout{

	private EditText customerNoInput = null;
	private EditText fullNameInput = null;
	EditText balanceInput = null;
	private EditText taxMoneyInput = null;
	EditText inMoneyInput = null;
	EditText inShopNoInput = null;
	private EditText inShopFullNameInput = null;
	private EditText memoInput = null;
	EditText pwd2Input = null;
	private Button submitButton = null;
	
	private String customerId = ZkbrApplication.getCustomerId();
	Pattern integerAmountPattern = Pattern.compile("^[1-9][0-9]*$");
	Pattern decimalAmountPattern = Pattern.compile("^[1-9][0-9]*\\.[0-9]?[0-9]?$");
	Pattern smallDecimalPattern = Pattern.compile("^0\\.(0[1-9]|[1-9][0-9]?)$");
	private ServerRequest requestSender = new ServerRequest();
	/**
	 * Created in initViews from the layout's context; package-visible so helpers in this package
	 * can use it.
	 */
	LoadingDialog balanceQueryHelper = null;
	Context context;
	
	public CustomerBonusTransferLayout(Context context) {
		this(context, null);
	}
	
	public CustomerBonusTransferLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initViews();
	}
	
	private void initViews() {
		
		LayoutInflater.from(context).inflate(R.layout.customer_bonus_transfer_new, this, true);
		
		// 创加载余额对话框实例
		this.balanceQueryHelper = new LoadingDialog(context);
		
		// 绑定元素
		customerNoInput = (EditText) findViewById(R.id.wallet_transfer_add_txtCurrentCustomerNO);
		// Both values come from the application at inflation time and are not refreshed later.
		customerNoInput.setText(ZkbrApplication.getCustomerNo());
		EditTextHelper.setEditableState(customerNoInput, true);
	
		fullNameInput = (EditText) findViewById(R.id.wallet_transfer_add_txtCurrentCustomerFullName);
		fullNameInput.setText(ZkbrApplication.getUserInfo("FullName"));
		EditTextHelper.setEditableState(fullNameInput, true);
	
		balanceInput = (EditText) findViewById(R.id.wallet_transfer_add_txtBalance);
		EditTextHelper.setEditableState(balanceInput, true);
	
	
		taxMoneyInput = (EditText) findViewById(R.id.wallet_transfer_add_TaxMoney);
		EditTextHelper.setEditableState(taxMoneyInput, true);
	
	
		inMoneyInput = (EditText) findViewById(R.id.wallet_transfer_add_InMoney);
		inShopNoInput = (EditText) findViewById(R.id.wallet_transfer_add_InShopNO);
		inShopFullNameInput = (EditText) findViewById(R.id.wallet_transfer_add_InShopNOFullName);
		memoInput = (EditText) findViewById(R.id.wallet_transfer_add_memo);
		pwd2Input = (EditText) findViewById(R.id.wallet_transfer_add_pwd2);
	
		submitButton = (Button) findViewById(R.id.wallet_transfer_add_btnEdit);
		submitButton.setOnClickListener(new TransferClickListener(this));
	}
	
	/**
	 * Identifies the customer with entityID and entityType "customer" instead of a customerid key,
	 * and sends account type "11". It uses a new ServerRequest rather than the shared
	 * requestSender.
	 */
	final String requestWallet() {
		HashMap map = new HashMap<String, String>();
		map.put("action", "getwallet");
		map.put("servicename", "WalletService");
		map.put("entityID", customerId);
		map.put("entityType", "customer");
		map.put("accounttype", "11");
	
		ServerRequest formPostTask = new ServerRequest();
	
		return formPostTask.postMap(map, "");
	}
		
	/**
	 * Balance is sent as the text currently shown in its field. The customer id and number are
	 * read from the application again at submit time, not from customerId.
	 */
	final String submitTransfer() {
		HashMap map = new HashMap<String, String>();
		map.put("action", "wallettransapplyadd");
		map.put("servicename", "WalletService");
		map.put("customerID", ZkbrApplication.getCustomerId());
		map.put("customerNO", ZkbrApplication.getCustomerNo());
		map.put("balance", this.balanceInput.getText().toString());
		map.put("alterMoney", inMoneyInput.getText().toString());
		map.put("shopNO", inShopNoInput.getText().toString());
		map.put("shopFullName", inShopFullNameInput.getText().toString());
		map.put("memo", memoInput.getText().toString());
		// The password is lowercased before FileSeedStore.md5, so "Pass1" and "pass1" send the
		// same value.
		map.put("pwd2",	FileSeedStore.md5(pwd2Input.getText().toString().toLowerCase()));
		map.put("orgID", ZkbrApplication.getOrgId());
	
		return requestSender.postMap(map, "");
	}
		
	// 清空所有文本框输入内容
	final void clearForm() {
	
		// The customer number, name and balance fields are left as they are; the balance is
		// refreshed by the task started after the fields are cleared.
		inMoneyInput.setText("");
		taxMoneyInput.setText("");
		inShopNoInput.setText("");
		inShopFullNameInput.setText("");
		memoInput.setText("");
		pwd2Input.setText("");
	
		// 加载我的会员编号对应的余额
		new TransferTask(this).execute(new String[] { "Balance" });
	}
	
	// 刷新余额
	public void refreshBalance(boolean success) {
		
		// When false, nothing happens and the balance shown stays as it was.
		if (success == true) {
			// 加载我的会员编号对应的余额
			new TransferTask(this).execute(new String[] { "Balance" });
		}
	}
}
