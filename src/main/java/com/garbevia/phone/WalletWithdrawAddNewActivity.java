/*
 * Fixed two-tab withdrawal screen: tab 0 is the withdraw application layout and tab 1 the
 * withdrawal records, with no server flag. initViews builds the tabs, opens the flipper on page 0
 * and looks up both layouts. onItemSelect switches to the matching page and refreshes that layout.
 * Within this class, refresh runs only on tab selection.
 */
package com.garbevia.phone;

import android.widget.ViewFlipper;

import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.CustomerBonusWithDrawNewLayout;
import com.garbevia.phone.component.CustomerListBonusWithDrawApplyNewLayout;
import com.garbevia.phone.component.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现钱包增加
 *
 */
public class WalletWithdrawAddNewActivity extends BaseActivity implements ItemSelectListener{		
	
	private CustomerBonusWithDrawNewLayout bonusWithdrawLayout=null;
	private CustomerListBonusWithDrawApplyNewLayout applyLayout=null;	
	
	public ViewFlipper flipper;	
	
	@Override
	protected void initViews() {
		
		setContentView(R.layout.page_customerbonuswithdrawnew);
		
		CustomImageTab tab=(CustomImageTab) findViewById(R.id.customtab);
		
		ArrayList<String> items =new ArrayList<String>();
		
		items.add("申请提现");
		items.add("提现记录");
		
		tab.setTabTitles(items);	
		tab.setTabSelectedListener(this);	
		
		flipper=(ViewFlipper) findViewById(R.id.favorite_flipper);
		flipper.setDisplayedChild(0);
	
		bonusWithdrawLayout=(CustomerBonusWithDrawNewLayout)findViewById(R.id.view01);
		applyLayout=(CustomerListBonusWithDrawApplyNewLayout)findViewById(R.id.view02);

			
	}
	
	/**
	 *点击选项卡刷新相应的页面 
	 */
	@Override
	public void onItemSelect(int index, String name) {
		
		// Tab index equals the flipper page here, e.g. index 0 shows page 0.
		switchToPage(flipper,index);
		
		switch(index){
		
		case 0:
			
			bonusWithdrawLayout.refresh(true);
		
			break;	
		
		case 1:
			
			applyLayout.refresh(true);
			
			break;
					
		default:			
			break;
		}	
	}
	
}
