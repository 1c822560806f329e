/*
 * Hosts three pages in a ViewFlipper under a three-title tab bar: member transfer,
 * member-to-member transfer and transfer records. Selecting a tab switches the flipper to the same
 * index and reloads that page, passing true. onResume reloads the first page with true and the
 * other two with false. The tab index is used directly as the page index, so the title order must
 * match the flipper children view01 to view03.
 */
package com.garbevia.phone;

import android.widget.ViewFlipper;

import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.CustomerListTransferApplyLayout;
import com.garbevia.phone.component.ItemSelectListener;
import com.garbevia.phone.component.WalletTransferAddCustomerLayout;
import com.garbevia.phone.component.WalletTransferAddLayout;

import java.util.ArrayList;

public class CustomerTransferActivity extends BaseActivity implements ItemSelectListener
{
	public ViewFlipper viewFlipper;
	private WalletTransferAddLayout transferAddLayout = null;//钱包转账
	private WalletTransferAddCustomerLayout transferAddCustomerLayout = null;//会员互转
	private CustomerListTransferApplyLayout customerListLayout = null;//转账记录
	
	@Override
	public void initViews()
	{
		setContentView(R.layout.page_customertransfer);
		
		CustomImageTab tab = (CustomImageTab)findViewById(R.id.customtab);
		ArrayList tabTitles = new ArrayList();
		tabTitles.add("会员转账");
		tabTitles.add("会员互转");
		tabTitles.add("转账记录");
		tab.setTabTitles(tabTitles);
		tab.setTabSelectedListener(this);
		
		viewFlipper = (ViewFlipper)findViewById(R.id.favorite_flipper);
		// Starts on the first child, matching the first tab.
		viewFlipper.setDisplayedChild(0);
		this.transferAddLayout = ((WalletTransferAddLayout)findViewById(R.id.view01));
		this.transferAddCustomerLayout = ((WalletTransferAddCustomerLayout)findViewById(R.id.view02));
		this.customerListLayout = ((CustomerListTransferApplyLayout)findViewById(R.id.view03));
		
	}
	
	@Override
	public void onItemSelect(int index, String caption)
	{
		this.switchToPage(viewFlipper, index);
	  	//load the content:
		
		switch(index)
		{
		case 0:
			this.transferAddLayout.reload(true);
			break;
		case 1:
			this.transferAddCustomerLayout.reload(true);
			break;
		case 2:
			this.customerListLayout.refresh(true);
			break;
		// Any other index switches the flipper but loads nothing.
		default:
			break;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Only the page shown at start is reloaded with true; the hidden pages get false.
		this.transferAddLayout.reload(true);
		this.transferAddCustomerLayout.reload(false);
		this.customerListLayout.refresh(false);
	}
}
