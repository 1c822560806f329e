/*
 * Builds a shop transfer form for the goods wallet account, prefilled with the shop number and
 * holder name from application state. ShopGoodsTransferTask fetches the balance through
 * requestWallet when refresh or clearInputs runs. The submit button is wired to
 * ShopGoodsTransferClick. submitTransfer sends the entered amount, the receiving customer number
 * and name, the memo and the hashed second password as a walletshopgoodstransapplyadd request, and
 * returns the raw response text.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

public class ShopGoodsTransferLayout extends RelativeLayout {
	private EditText shopNoEdit = null;
	private EditText customerNameEdit = null;
	
	/**
	 * Package-private, so other classes in this package can reach these views.
	 */
	EditText balanceEdit = null;
	EditText inMoneyEdit = null;
	EditText inCustomerNoEdit = null;
	private EditText inCustomerNameEdit = null;
	private EditText memoEdit = null;
	EditText pwd2Edit = null;
	
	private Button submitButton = null;
	
	/**
	 * Captured once when the view is created; later changes to the application customer ID are not
	 * seen here.
	 */
	private String cachedCustomerId = ZkbrApplication.getCustomerId();
	
	/**
	 * Accepts "7" or "150" but not "0" or "07".
	 */
	Pattern integerPattern = Pattern.compile("^[1-9][0-9]*$");
	/**
	 * Accepts "7.", "7.5" and "7.55"; three decimals fail.
	 */
	Pattern decimalPattern = Pattern.compile("^[1-9][0-9]*\\.[0-9]?[0-9]?$");
	/**
	 * Accepts "0.01" through "0.99" with one or two decimals, e.g. "0.09" or "0.9", but not
	 * "0.00".
	 */
	Pattern smallDecimalPattern = Pattern.compile("^0\\.(0[1-9]|[1-9][0-9]?)$");
	
	private ServerRequest httpClient = new ServerRequest();
	
	private String cachedUserId = ZkbrApplication.getCustomerId();
	
	LoadingDialog loadingDialog = null;
	Context context;
	
	/**
	 * Assigned during field initialization, so it already exists when initViews sets it on the
	 * submit button.
	 */
	View.OnClickListener submitClickListener = new ShopGoodsTransferClick(ShopGoodsTransferLayout.this);	
	
	public ShopGoodsTransferLayout(Context context) {
		this(context, null);
	}
	
	public ShopGoodsTransferLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.shopgoodstransfer, this, true);
		
		shopNoEdit = (EditText)findViewById(R.id.wallet_transfer_add_txtShopNO);
		shopNoEdit.setText(ZkbrApplication.getMasterShopNo());
		EditTextHelper.setEditableState(shopNoEdit, true);

		customerNameEdit = (EditText)findViewById(R.id.wallet_transfer_add_txtMasterCustomerFullName);
		customerNameEdit.setText(ZkbrApplication.getUserInfo("FullName"));
		EditTextHelper.setEditableState(customerNameEdit, true);
				
		balanceEdit = (EditText)findViewById(R.id.wallet_transfer_add_txtBalance);
		EditTextHelper.setEditableState(balanceEdit, true);
		inMoneyEdit = (EditText)findViewById(R.id.wallet_transfer_add_InMoney);
		inCustomerNoEdit = (EditText)findViewById(R.id.wallet_transfer_add_InCustomerNO);
		inCustomerNameEdit =  (EditText)findViewById(R.id.wallet_transfer_add_InCustomerFullName);
		memoEdit =  (EditText)findViewById(R.id.wallet_transfer_add_memo);
		pwd2Edit = (EditText)findViewById(R.id.wallet_transfer_add_pwd2);

		submitButton = (Button)findViewById(R.id.wallet_transfer_add_btnEdit);
		submitButton.setOnClickListener(submitClickListener);

		loadingDialog = new LoadingDialog(context);
	}	
	
	final String requestWallet() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "getwallet");
		params.put("servicename", "WalletService");
		params.put("entityID", ZkbrApplication.getMasterShopId());
		params.put("entityType", "shop");
		// This account type code is what separates this wallet request from the data-fee and
		// old-goods ones.
		params.put("accounttype", "22");
		
		// A fresh ServerRequest per call, unlike submitTransfer, which reuses httpClient.
		return new ServerRequest().postMap(params, "");
	}
	
	final String submitTransfer() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "walletshopgoodstransapplyadd");
		params.put("servicename", "WalletService");
		params.put("currentCustomerID", ZkbrApplication.getCustomerId());
		params.put("outShopID", ZkbrApplication.getMasterShopId());
		params.put("outShopNO", ZkbrApplication.getMasterShopNo());
		// The balance sent is the text in the balance field when the transfer is built.
		params.put("balance", balanceEdit.getText().toString());
		params.put("alterMoney", inMoneyEdit.getText().toString());
		params.put("inCustomerNO", inCustomerNoEdit.getText().toString());
		params.put("inCustomerFullName", inCustomerNameEdit.getText().toString());
		params.put("memo", memoEdit.getText().toString());
		// Lower-casing before the hash makes the second password case-insensitive: "PwD" and "pwd"
		// send the same digest.
		params.put("pwd2", FileSeedStore.md5(pwd2Edit.getText().toString().toLowerCase()));
		params.put("orgID", ZkbrApplication.getOrgId());
		
		return httpClient.postMap(params, "");
	}
	
	/**
	 * After a transfer the typed entries are cleared and the balance is fetched again; shop and
	 * holder fields stay.
	 */
	final void clearInputs() {
		inMoneyEdit.setText("");
		inCustomerNoEdit.setText("");
		inCustomerNameEdit.setText("");
		memoEdit.setText("");
		pwd2Edit.setText("");
		
		new ShopGoodsTransferTask(ShopGoodsTransferLayout.this).execute(new String[] { "Balance" });
	}
	
	/**
	 * Only a true argument starts a balance fetch.
	 */
	public void refresh(boolean refreshNow) {
		if (refreshNow) {
			new ShopGoodsTransferTask(ShopGoodsTransferLayout.this).execute(new String[] { "Balance" });
		}
	}
}
