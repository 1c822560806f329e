/*
 * Shows the customer's number and full name, taken from ZkbrApplication, beside a switch for
 * automatic withdrawal. The switch's checked listener and AutoWithdrawTask are separate classes
 * that are given this activity. initViews starts the task once with "getData". onPause sets
 * needReload so that each later onResume starts the task again. The first onResume after initViews
 * does not, because needReload is still false then.
 */
package com.garbevia.phone;

import android.widget.EditText;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.EditTextHelper;
import com.garbevia.phone.util.ServerRequest;
import com.garbevia.phone.view.CheckSwitchButton;

import java.util.HashMap;

public class EditWithdrawFlagActivity extends BaseActivity {
	com.garbevia.phone.component.LoadingDialog progressDialog;
	
	private EditText accountNoEdit = null;
	private EditText fullNameEdit = null;
	CheckSwitchButton autoWithdrawSwitch = null;

	/**
	 * Sent by requestEditWithdrawFlag as a decimal string, so 1 is sent as "1". It is read when
	 * the request is built.
	 */
	int autoWithdrawFlag = 0;
	
	private boolean needReload = false; // 是否需要重新加载提现选项
	boolean flagChanged = false;
	
	boolean flagLoaded = false;
	

	/**
	 * Blocking network call. It sends the customer id under "customerID", while the edit request
	 * sends the same id under "currentEntityID".
	 */
	final String requestWithdrawFlag(){
		String result = "";
		
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("action","getwithdrawflag");
		map.put("servicename","WalletService");       	
		map.put("customerID", ZkbrApplication.getCustomerId());
		
		ServerRequest svc = new ServerRequest();
		result = svc.postMap(map, "");		    		
		return result;
	}
	
	final String requestEditWithdrawFlag(){
		String result = "";
		
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("action","editwithdrawflag");
		map.put("servicename","WalletService");       	
		map.put("currentEntityID", ZkbrApplication.getCustomerId());
		map.put("isAutoWithDrawFlag", String.valueOf(autoWithdrawFlag));
		
		
		ServerRequest svc = new ServerRequest();
		result = svc.postMap(map, "");		    		
		return result;
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.edit_withdraw_flag);		
		
		progressDialog = new com.garbevia.phone.component.LoadingDialog(this);
		
		accountNoEdit = (EditText)findViewById(R.id.edit_withdraw_flag_txtCurrentCustomerNO);
		accountNoEdit.setText(ZkbrApplication.getCustomerNo());
		EditTextHelper.setEditableState(accountNoEdit, true);
		
		fullNameEdit = (EditText)findViewById(R.id.edit_withdraw_flag_txtCurrentCustomerFullName);
		fullNameEdit.setText(ZkbrApplication.getUserInfo("FullName"));
		EditTextHelper.setEditableState(fullNameEdit, true);
		
		autoWithdrawSwitch = (CheckSwitchButton)findViewById(R.id.edit_withdraw_flag_switch);
		autoWithdrawSwitch.setOnCheckedChangeListener(new WithdrawFlagCheckedListener(this));
		
		// The "getData" argument is passed through to the task's doInBackground.
		new AutoWithdrawTask(this).execute("getData");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the screen was left, so returning to it fetches the setting again.
		needReload = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (needReload){
			new AutoWithdrawTask(this).execute("getData");
		}
	}
}
