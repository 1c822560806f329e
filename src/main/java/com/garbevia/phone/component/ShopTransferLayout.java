/*
 * Builds a shop wallet transfer form. The paying shop's number and the master's full name are
 * filled in from ZkbrApplication, and the submit button carries a ShopTransferClick listener.
 * requestWallet and submitTransfer each post one form map to WalletService and return the raw
 * reply. They read the shop id and the fields' current text at the moment of the call. reset
 * clears the entered transfer fields and then, like refresh(true), starts ShopTransferTask with
 * the flag "Balance".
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

public class ShopTransferLayout extends RelativeLayout {

	private EditText shopNoEdit = null;
	private EditText masterFullNameEdit = null;
	EditText balanceEdit = null;
	EditText inMoneyEdit = null;
	EditText inShopNoEdit = null;
	private EditText inShopFullNameEdit = null;
	private EditText memoEdit = null;
	EditText pwd2Edit = null;
	private Button submitButton = null;
	private String customerId = ZkbrApplication.getCustomerId();
	/**
	 * Positive whole amount without a leading zero: "120" matches, but "0" and "012" do not.
	 */
	Pattern integerPattern = Pattern.compile("^[1-9][0-9]*$");//整数
	/**
	 * At least 1, with a dot and up to two decimals: "12.5", "12.50" and even "12." match, but
	 * "12.505" does not.
	 */
	Pattern decimalPattern = Pattern.compile("^[1-9][0-9]*\\.[0-9]?[0-9]?$");//两位浮点型
	/**
	 * Amounts from 0.01 to 0.99: "0.1", "0.10" and "0.05" match, but "0.00" and "0.0" do not.
	 */
	Pattern smallDecimalPattern = Pattern.compile("^0\\.([1-9][0-9]?|0[1-9])$"); //小数两位浮点型
	private ServerRequest serverRequest = new ServerRequest();
	private String currentCustomerId = ZkbrApplication.getCustomerId();
	LoadingDialog loadingDialog = null;
    /**
     * Made with the fields, before initView runs, so it is ready when the submit button is wired.
     */
    View.OnClickListener clickListener=new ShopTransferClick(this);
	Context context;

	public ShopTransferLayout(Context context) {
		this(context, null);
	}

	public ShopTransferLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.shoptransfer, this, true);
		shopNoEdit = (EditText) findViewById(R.id.wallet_transfer_add_txtShopNO);
		shopNoEdit.setText(ZkbrApplication.getMasterShopNo());
		EditTextHelper.setEditableState(shopNoEdit,true);
		masterFullNameEdit = (EditText) findViewById(R.id.wallet_transfer_add_txtMasterCustomerFullName);
		masterFullNameEdit.setText(ZkbrApplication.getUserInfo("FullName"));
		EditTextHelper.setEditableState(masterFullNameEdit,true);
		balanceEdit = (EditText) findViewById(R.id.wallet_transfer_add_txtBalance);
		EditTextHelper.setEditableState(balanceEdit,true);
		inMoneyEdit = (EditText) findViewById(R.id.wallet_transfer_add_InMoney);
		inShopNoEdit = (EditText) findViewById(R.id.wallet_transfer_add_InShopNO);
		inShopFullNameEdit = (EditText) findViewById(R.id.wallet_transfer_add_InShopNOFullName);
		memoEdit = (EditText) findViewById(R.id.wallet_transfer_add_memo);
		pwd2Edit = (EditText) findViewById(R.id.wallet_transfer_add_pwd2);
		submitButton = (Button) findViewById(R.id.wallet_transfer_add_btnEdit);
		submitButton.setOnClickListener(clickListener);
	   loadingDialog = new LoadingDialog(context);
	}
	
     final String requestWallet() {
		
		HashMap map = new HashMap();
		map.put("action", "getwallet");
		map.put("servicename", "WalletService");
		map.put("entityID", ZkbrApplication.getShopId());
		map.put("entityType", "shop");
		// Sent as the literal string "21", together with the shop id and type "shop".
		map.put("accounttype", "21");
		ServerRequest sr= new ServerRequest();		
		return sr.postMap(map,"");
	}
	
	/**
	 * Each value comes from a field's text at the time of the call, so the fields must be filled
	 * before this runs.
	 */
	final String submitTransfer() {
		
		HashMap map = new HashMap();
		map.put("action", "walletshoptransapplyadd");
		map.put("servicename", "WalletService");
		map.put("currentCustomerID", ZkbrApplication.getCustomerId());
		map.put("outShopID", ZkbrApplication.getShopId());
		map.put("outShopNO", ZkbrApplication.getMasterShopNo());
		// The balance is the text shown in the field, not a new lookup.
		map.put("balance", balanceEdit.getText().toString());
		map.put("alterMoney", inMoneyEdit.getText().toString());
		map.put("inShopNO", inShopNoEdit.getText().toString());
		map.put("inMasterFullName", inShopFullNameEdit.getText().toString() );
		map.put("memo",memoEdit.getText().toString());
		// The password is lowercased before hashing, so "Abc" and "abc" produce the same value.
		map.put("pwd2", FileSeedStore.md5(pwd2Edit.getText().toString().toLowerCase()));
		map.put("orgID", ZkbrApplication.getOrgId());
		return serverRequest.postMap(map,"");
	}
	
    final void reset() {
    	// The shop number, master name and balance stay as they are; only the entered transfer
    	// data and the password are cleared.
    	inMoneyEdit.setText("");
    	inShopNoEdit.setText("");
    	inShopFullNameEdit.setText("");
    	memoEdit.setText("");
    	pwd2Edit.setText("");
    	final String[] actionFlag = new String[]{"Balance"}; 
    	// Same task and flag as refresh(true) uses.
    	new ShopTransferTask(this).execute(actionFlag);
    }
	
	public void refresh(boolean isRefresh) {
		if (isRefresh) {
			final String[] actionFlag = new String[]{"Balance"}; 
			new ShopTransferTask(this).execute(actionFlag);
		}
	}
	

}
