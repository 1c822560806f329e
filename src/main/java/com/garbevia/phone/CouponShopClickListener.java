/*
 * Opens the shop coupon shopping list for the coupon whose id the clicked view carries as a String
 * tag. The tag is parsed with Long.parseLong and sent under "couponID", so it must be numeric.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;

import com.garbevia.phone.couponorder.ShopCouponOrderShoppingListActivity;

class CouponShopClickListener implements View.OnClickListener {
	final CouponBalanceShopActivity host;
	CouponShopClickListener(CouponBalanceShopActivity host){
		this.host = host;
	}
	
	 @Override
	 public void onClick(View v) {
	    	
	    	 String tag =  (String)v.getTag();
	    	
			Bundle bundle = new Bundle();
			bundle.putLong("couponID", Long.parseLong(tag) );
			FrameActivityGroup.getInstance().navigateToWithBundle(ShopCouponOrderShoppingListActivity.class, bundle);
	    }
}
