/*
 * Fixed two-tab transfer screen with no server flag: tab 0 is the member transfer layout and tab 1
 * the transfer records. initViews builds the tabs, the flipper and both layouts. onItemSelect
 * switches pages and refreshes the chosen layout, and onResume calls refresh(true) on the transfer
 * layout and refresh(false) on the records layout.
 */
package com.garbevia.phone;

import android.widget.ViewFlipper;

import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.CustomerBonusTransferNewLayout;
import com.garbevia.phone.component.CustomerListBonusTransferApplyNewLayout;
import com.garbevia.phone.component.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包转账增加（新）
 *
 */
public class WalletTransferAddNewActivity extends BaseActivity implements ItemSelectListener{		
	
	private CustomerBonusTransferNewLayout bonusTransferLayout=null;
	private CustomerListBonusTransferApplyNewLayout applyLayout=null;	
	
	public ViewFlipper flipper;	
		
	@Override
	protected void initViews() {
		
		setContentView(R.layout.page_customerbonustransfernew);
		
		CustomImageTab tab=(CustomImageTab) findViewById(R.id.customtab);
		
		ArrayList<String> items =new ArrayList<String>();
		
		items.add("会员转账");
		items.add("转账记录");
		
		tab.setTabTitles(items);	
		tab.setTabSelectedListener(this);	
		
		flipper=(ViewFlipper) findViewById(R.id.favorite_flipper);
		// Page 0 matches the first tab title, so the screen opens on the transfer form.
		flipper.setDisplayedChild(0);
		
		bonusTransferLayout=(CustomerBonusTransferNewLayout)findViewById(R.id.view01);
		applyLayout=(CustomerListBonusTransferApplyNewLayout)findViewById(R.id.view02);
			
	}
	
	/**
	 *点击选项卡刷新相应的页面 
	 */
	@Override
	public void onItemSelect(int index, String name) {
		
		// Tab index and flipper page match one to one here, e.g. index 1 shows page 1.
		switchToPage(flipper,index);
		
		switch(index){
		
		case 0:
			
			bonusTransferLayout.refresh(true);
			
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
		
		// Relies on initViews having assigned both layouts before the first resume.
		bonusTransferLayout.refresh(true);
		applyLayout.refresh(false);
			
	}	
		
}
