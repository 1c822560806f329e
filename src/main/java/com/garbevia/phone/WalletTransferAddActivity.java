/*
 * Builds a transfer screen whose tabs depend on a wallet flag. onResume starts TransferAddLoadTask
 * on every resume; requestWalletFlag builds the bonus-wallet flag query, and the static
 * applyWalletFlag passes a flag to switchTab. Flag "1" gives a transfer tab plus a records tab;
 * any other value gives only the records tab. onItemSelect turns tab clicks into flipper pages and
 * refreshes the matching layout.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.ViewFlipper;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.CustomerBonusTransferLayout;
import com.garbevia.phone.component.CustomerListBonusTransferApplyLayout;
import com.garbevia.phone.component.ItemSelectListener;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 钱包转账增加
 *
 */
public class WalletTransferAddActivity extends BaseActivity implements ItemSelectListener{		
	
	private CustomerBonusTransferLayout bonusTransferLayout=null;
	private CustomerListBonusTransferApplyLayout applyLayout=null;	
	
	public ViewFlipper flipper;
	LoadingDialog loadingDialog=null;	
		
	String customerFlag=null;	//钱包标志	
	
	/**
	 * The flipper is looked up here and the tab listener is registered here, so onItemSelect can
	 * only be reached after this method has run and assigned flipper.
	 */
	private void switchTab(String customerFlag){
		flipper=(ViewFlipper) findViewById(R.id.favorite_flipper);		
		CustomImageTab tab=(CustomImageTab) findViewById(R.id.customtab);
		
		ArrayList<String> items =new ArrayList<String>();
		
		//显示对应的钱包转账layout,并列表更新记录更新
		if(customerFlag.equalsIgnoreCase("1")){
			items.add("老会员转账");
			items.add("转账记录");
			bonusTransferLayout.setVisibility(View.VISIBLE);
			bonusTransferLayout.refreshBalance(true);
			applyLayout.refresh(false);
			flipper.setDisplayedChild(0);
			
		}
		else{
			items.add("转账记录");
			bonusTransferLayout.setVisibility(View.INVISIBLE);
			bonusTransferLayout.refreshBalance(false);
			applyLayout.refresh(true);
			flipper.setDisplayedChild(1);
		}	
		
		tab.setTabTitles(items);	
		tab.setTabSelectedListener(this);					
	}
	
	/**
	 * Static hook through which other classes in the package apply the server's flag to this
	 * screen.
	 */
	static void applyWalletFlag(WalletTransferAddActivity activity, String customerFlag){
		activity.switchTab(customerFlag);
	}
	
	/**
	 * 请求钱包标志
	 * 
	 * @return
	 */
	final String requestWalletFlag(){
		// Asks for the current customer's bonus-wallet flag; the same action is used by
		// WalletWithdrawAddActivity.
		HashMap paramMap = new HashMap();
		paramMap.put("servicename", "WalletService");
		paramMap.put("action", "getcustomerbonuswalletflag");
		paramMap.put("entityID", ZkbrApplication.getCustomerId());
		paramMap.put("entityType", "customer");		

		return new ServerRequest().postMap(paramMap, "");
	}
		
	@Override
	protected void initViews() {
		
		setContentView(R.layout.page_customerbonustransfer);
		loadingDialog=new LoadingDialog(WalletTransferAddActivity.this);
		
		bonusTransferLayout=(CustomerBonusTransferLayout)findViewById(R.id.view01);
		applyLayout=(CustomerListBonusTransferApplyLayout)findViewById(R.id.view02);
			
	}
	
	/**
	 *点击选项卡刷新相应的页面 
	 */
	@Override
	public void onItemSelect(int index, String name) {
		
		// customerFlag must be set before a tab is selected. With a single tab, index 0 is the
		// records tab, so it is sent to page 1; e.g. flag "0", index 0 shows page 1, while flag
		// "1", index 0 shows page 0.
		switchToPage(flipper,customerFlag.equalsIgnoreCase("1") ? index : 1);
		
		switch(index){
		
		case 0:
			
			if(customerFlag.equalsIgnoreCase("1")) //如果为老会员，刷新转帐layout
					bonusTransferLayout.refreshBalance(true);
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

		// Starts the flag lookup on every resume, passing "getParam" as the task's single
		// argument.
		new TransferAddLoadTask(WalletTransferAddActivity.this).execute(new String[] { "getParam" });		
			
	}	
		
}
