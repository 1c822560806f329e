/*
 * Two-tab screen for orders still to be received and orders already received. initViews sets up
 * the tab bar and a ViewFlipper holding one layout per tab. Selecting a tab flips to its page and
 * tells that layout to load its orders.
 */
package com.garbevia.phone;

import android.widget.ViewFlipper;

import com.garbevia.phone.component.BeReceivingLayout;
import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.HasReceivingLayout;
import com.garbevia.phone.component.ItemSelectListener;

import java.util.ArrayList;

public class OrderConfirmActivity extends BaseActivity 
                                  implements ItemSelectListener {
	
    public ViewFlipper orderTabFlipper;

    private BeReceivingLayout beReceivingLayout = null;
    private HasReceivingLayout hasReceivingLayout = null;
    
	@Override
	protected void initViews() {
		
		setContentView(R.layout.orderconfirm_layout);
		
		CustomImageTab tabGroup = (CustomImageTab)findViewById(R.id.customtab);
		ArrayList<String> tabTiles = new ArrayList<String>();
	    tabTiles.add("待收货");
	    tabTiles.add("已收货");

		tabGroup.setTabTitles(tabTiles);
		tabGroup.setTabSelectedListener(this);
		
		orderTabFlipper = (ViewFlipper)findViewById(R.id.orderconfirm_tab_flipper);
		orderTabFlipper.setDisplayedChild(0);
		
        beReceivingLayout = (BeReceivingLayout)findViewById(R.id.beReceivingLayout);
        hasReceivingLayout = (HasReceivingLayout)findViewById(R.id.hasReceivingLayout);
	}

	@Override
	public void onItemSelect(int index, String type) {
		
		switchToPage(orderTabFlipper,index);
        
        // Tab 0 reloads the pending layout and tab 1 loads the received one. Any other index flips
        // the page but loads nothing.
        switch(index) {
        
        case 0:
        	beReceivingLayout.reloadOrders();
        	break;
        
        case 1:
        	hasReceivingLayout.load();
        	break;	
        }
		
	}


}
