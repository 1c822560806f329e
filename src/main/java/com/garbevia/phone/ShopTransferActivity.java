/*
 * Shows a shop transfer screen with two fixed tabs whose indexes equal the ViewFlipper's page
 * numbers: 0 is the transfer form and 1 the transfer records. Selecting a tab switches to that
 * page and refreshes its layout. onResume refreshes both layouts, passing true only for the form.
 */
package com.garbevia.phone;

import android.widget.ViewFlipper;

import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.ItemSelectListener;
import com.garbevia.phone.component.ShopListTransferApplyLayout;
import com.garbevia.phone.component.ShopTransferLayout;

import java.util.ArrayList;
import java.util.List;

public class ShopTransferActivity extends BaseActivity implements ItemSelectListener {

	public ViewFlipper favoriteFlipper;
	private ShopTransferLayout transferLayout = null;
	private ShopListTransferApplyLayout transferApplyLayout = null;
	
	@Override
	public void initViews() {
		setContentView(R.layout.page_shoptransfer);
		CustomImageTab customTab = (CustomImageTab) findViewById(R.id.customtab);
		ArrayList<String> tabTitles = new ArrayList<String>();
		tabTitles.add("店铺转账");
		tabTitles.add("转账记录");
		customTab.setTabTitles(tabTitles);
		customTab.setTabSelectedListener(this);
		
		favoriteFlipper = (ViewFlipper) findViewById(R.id.favorite_flipper);
		// Page 0 is shown first to match the first tab title.
		favoriteFlipper.setDisplayedChild(0);
		transferLayout = (ShopTransferLayout)findViewById(R.id.view01);
		transferApplyLayout = (ShopListTransferApplyLayout)findViewById(R.id.view02);
	}


	@Override
	public void onItemSelect(int index, String value) {
		switchToPage(favoriteFlipper, index); 
		
		switch (index) {
			case 0:
				transferLayout.refresh(true);
				break;
	
			case 1:			
				transferApplyLayout.refresh(true);				
				break;
	
			default:
				break;
		}		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Uses the two layouts looked up in initViews. The records layout gets false here and true
		// only when its tab is selected.
		transferLayout.refresh(true);
		transferApplyLayout.refresh(false);
	}
}
