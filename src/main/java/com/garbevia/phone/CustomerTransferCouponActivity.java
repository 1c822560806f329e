/*
 * Same tab and flipper pattern with two pages: coupon transfer and transfer records. Tab index 0
 * or 1 picks the flipper child and reloads its layout, passing true. onResume reloads the coupon
 * page with true and refreshes the records with false.
 */
package com.garbevia.phone;

import android.widget.ViewFlipper;

import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.CustomerListTransferApplyLayout;
import com.garbevia.phone.component.ItemSelectListener;
import com.garbevia.phone.component.WalletTransferAddCouponLayout;

import java.util.ArrayList;

public class CustomerTransferCouponActivity extends BaseActivity implements ItemSelectListener
{
	public ViewFlipper viewFlipper;
	private WalletTransferAddCouponLayout transferCouponLayout = null;//优惠券转账
	private CustomerListTransferApplyLayout customerListLayout = null;//转账记录
	
	@Override
	public void initViews()
	{
		setContentView(R.layout.page_customertransfer_coupon);
		
		CustomImageTab tab = (CustomImageTab)findViewById(R.id.customtab);
		ArrayList tabTitles = new ArrayList();
		tabTitles.add("优惠券转账");
		tabTitles.add("转账记录");
		tab.setTabTitles(tabTitles);
		tab.setTabSelectedListener(this);
		
		viewFlipper = (ViewFlipper)findViewById(R.id.favorite_flipper);
		viewFlipper.setDisplayedChild(0);
		
		// view01 and view02 must stay in the same order as the tab titles, since the tab index
		// picks the child.
		this.transferCouponLayout = ((WalletTransferAddCouponLayout)findViewById(R.id.view01));
		
		this.customerListLayout = ((CustomerListTransferApplyLayout)findViewById(R.id.view02));
		
	}
	
	@Override
	public void onItemSelect(int index, String caption)
	{
		this.switchToPage(viewFlipper, index);
	  	//load the content:
		
		switch(index)
		{
		case 0:
			this.transferCouponLayout.reload(true);
			break;
		case 1:
			this.customerListLayout.refresh(true);
			break;
		default:
			// Any other index switches the flipper without reloading a page.
			break;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		this.transferCouponLayout.reload(true);
		this.customerListLayout.refresh(false);
	}
}
