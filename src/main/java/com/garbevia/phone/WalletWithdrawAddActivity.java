/*
 * Withdrawal screen whose tabs depend on the bonus-wallet flag. onResume starts
 * WalletWithdrawAddTask with "getParam", requestWalletFlag builds the flag query, and the static
 * applyWalletFlag passes a flag to switchTab. Flag "1" shows a withdraw tab and a withdrawal
 * records tab; any other value leaves only the records tab and hides the withdraw layout.
 * onItemSelect maps tab clicks to flipper pages and refreshes the chosen layout.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.ViewFlipper;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.CustomerBonusWithDrawLayout;
import com.garbevia.phone.component.CustomerListBonusWithDrawApplyLayout;
import com.garbevia.phone.component.ItemSelectListener;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提现钱包增加
 *
 */
public class WalletWithdrawAddActivity extends BaseActivity implements ItemSelectListener{		
	
	private CustomerBonusWithDrawLayout withdrawLayout=null;
	private CustomerListBonusWithDrawApplyLayout applyLayout=null;	
	
	public ViewFlipper flipper;
	LoadingDialog loadingDialog=null;	
	
	String customerFlag=null;	//钱包标志	

	/**
	 * 设置选项卡类型
	 * @param customerFlag
	 */
	private void switchTab(String customerFlag){
		// flipper is assigned and the tab listener registered only here, which is what lets
		// onItemSelect use flipper safely.
		flipper=(ViewFlipper) findViewById(R.id.favorite_flipper);		
		CustomImageTab tab=(CustomImageTab) findViewById(R.id.customtab);
		
		ArrayList<String> items =new ArrayList<String>();
		
		//显示对应的提现钱包layout,并列表更新记录更新
		if(customerFlag.equalsIgnoreCase("1")){
			items.add("老会员提现");
			items.add("提现记录");
			withdrawLayout.setVisibility(View.VISIBLE);
			withdrawLayout.refresh(true);
			applyLayout.refresh(false);
			flipper.setDisplayedChild(0);
			
		}
		else{
			items.add("提现记录");
			withdrawLayout.setVisibility(View.INVISIBLE);
			withdrawLayout.refresh(false);
			applyLayout.refresh(true);
			flipper.setDisplayedChild(1);
		}	
		
		tab.setTabTitles(items);	
		tab.setTabSelectedListener(this);			
		
	}
	
	/**
	 * Static hook through which other classes in the package apply the flag to this screen.
	 */
	static void applyWalletFlag(WalletWithdrawAddActivity activity, String customerFlag){
		activity.switchTab(customerFlag);
	}
	
	/**
	 * Uses the same getcustomerbonuswalletflag action as the bonus transfer screen, so both
	 * screens decide their tabs from one flag.
	 */
	final String requestWalletFlag(){
		HashMap paramMap = new HashMap();
		paramMap.put("servicename", "WalletService");
		paramMap.put("action", "getcustomerbonuswalletflag");
		paramMap.put("entityID", ZkbrApplication.getCustomerId());
		paramMap.put("entityType", "customer");		

		return new ServerRequest().postMap(paramMap, "");
	}
		
	@Override
	protected void initViews() {
		
		setContentView(R.layout.page_customerbonuswithdraw);
		loadingDialog=new LoadingDialog(WalletWithdrawAddActivity.this);
		
		withdrawLayout=(CustomerBonusWithDrawLayout)findViewById(R.id.view01);
		applyLayout=(CustomerListBonusWithDrawApplyLayout)findViewById(R.id.view02);
			
	}
	
	/**
	 *点击选项卡刷新相应的页面 
	 */
	@Override
	public void onItemSelect(int index, String name) {
		
		// customerFlag must be set before any tab click. A single records tab reports index 0,
		// which is sent to page 1, e.g. flag "0", index 0 shows page 1.
		switchToPage(flipper,customerFlag.equalsIgnoreCase("1") ? index : 1);
		
		switch(index){
		
		case 0:
			
			if(customerFlag.equalsIgnoreCase("1")) //如果为老会员，刷新提现layout
					withdrawLayout.refresh(true);
			else
				
				applyLayout.refresh(true);
			
			break;	
		
		case 1:
			
			applyLayout.refresh(true);
			break;
					
		default:			
			break;
		}	
	}
	
	@Override
	protected void onResume() {		
		super.onResume();

		// Passing "getParam" as a vararg gives the task the same one-element array the transfer
		// screens build explicitly.
		new WalletWithdrawAddTask(WalletWithdrawAddActivity.this).execute("getParam");		
			
	}	
		
}
