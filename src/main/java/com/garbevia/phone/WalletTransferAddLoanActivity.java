/*
 * Loan-wallet version of the transfer screen, with goods-transfer layouts and the
 * getcustomerloanwalletflag action. onResume starts TransferAddLoanLoadTask each time, and the
 * static applyWalletFlag hands a flag to switchTab. switchTab builds the tab titles and chooses
 * the first page: flag "1" shows a transfer tab and a records tab, and any other value shows
 * records only. onItemSelect maps tab clicks to flipper pages and refreshes the layout shown.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.ViewFlipper;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.CustomerGoodsTransferLayout;
import com.garbevia.phone.component.CustomerListGoodsTransferApplyLayout;
import com.garbevia.phone.component.ItemSelectListener;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 货款钱包转账增加
 *
 */
public class WalletTransferAddLoanActivity extends BaseActivity implements ItemSelectListener{		
	
	private CustomerGoodsTransferLayout goodsTransferLayout=null;
	private CustomerListGoodsTransferApplyLayout applyLayout=null;	
	
	public ViewFlipper flipper;
	LoadingDialog loadingDialog=null;	
		
	String customerFlag=null;	//钱包标志	
	
	/**
	 * Assigns flipper and registers the tab listener, so onItemSelect depends on this method
	 * having run at least once.
	 */
	private void switchTab(String customerFlag){
		flipper=(ViewFlipper) findViewById(R.id.favorite_flipper);		
		CustomImageTab tab=(CustomImageTab) findViewById(R.id.customtab);
		
		ArrayList<String> items =new ArrayList<String>();
		
		//显示对应的钱包转账layout,并列表更新记录更新
		if(customerFlag.equalsIgnoreCase("1")){
			items.add("货款转账");
			items.add("转账记录");
			goodsTransferLayout.setVisibility(View.VISIBLE);
			goodsTransferLayout.refresh(true);
			applyLayout.refresh(false);
			flipper.setDisplayedChild(0);
			
		}
		else{
			items.add("转账记录");
			goodsTransferLayout.setVisibility(View.INVISIBLE);
			goodsTransferLayout.refresh(false);
			applyLayout.refresh(true);
			flipper.setDisplayedChild(1);
		}	
		
		tab.setTabTitles(items);	
		tab.setTabSelectedListener(this);			
		
	}
	
	/**
	 * Static hook through which other classes in the package apply the loan-wallet flag.
	 */
	static void applyWalletFlag(WalletTransferAddLoanActivity activity, String customerFlag){
		activity.switchTab(customerFlag);
	}
	
	/**
	 * 请求钱包标志
	 * 
	 * @return
	 */
	final String requestWalletFlag(){
		// Same request shape as the bonus screens, but asks for the loan-wallet flag of the
		// current customer.
		HashMap paramMap = new HashMap();
		paramMap.put("servicename", "WalletService");
		paramMap.put("action", "getcustomerloanwalletflag");
		paramMap.put("entityID", ZkbrApplication.getCustomerId());
		paramMap.put("entityType", "customer");		

		return new ServerRequest().postMap(paramMap, "");
	}
	
	@Override
	public void initViews() {
		
		setContentView(R.layout.page_customergoodstransfer);
		loadingDialog=new LoadingDialog(WalletTransferAddLoanActivity.this);
		
		goodsTransferLayout=(CustomerGoodsTransferLayout)findViewById(R.id.view01);
		applyLayout=(CustomerListGoodsTransferApplyLayout)findViewById(R.id.view02);
			
	}

	/**
	 *点击选项卡刷新相应的页面 
	 */
	@Override
	public void onItemSelect(int index, String name) {
		
		// customerFlag must be non-null here. When only the records tab exists, its index 0 is
		// mapped to flipper page 1; e.g. flag "2", index 0 shows page 1.
		switchToPage(flipper,customerFlag.equalsIgnoreCase("1") ? index : 1);
		
		switch(index){
		
		case 0:
			
			if(customerFlag.equalsIgnoreCase("1")) //标志为1时，刷新转帐layout
					goodsTransferLayout.refresh(true);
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

		// Re-queries the loan-wallet flag on every resume, passing "getParam" as the only
		// argument.
		new TransferAddLoanLoadTask(WalletTransferAddLoanActivity.this).execute(new String[] { "getParam" });		
			
	}	
		
}
