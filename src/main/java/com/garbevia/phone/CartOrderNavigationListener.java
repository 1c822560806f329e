/*
 * Leaves the cart to return to the shopping list that matches the order. It empties the shared
 * cartItems list, refreshes the adapter and marks the next screen as not coming from the home page
 * ("0"). It then navigates through FrameActivityGroup by orderType and fromType.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;

import com.garbevia.phone.couponorder.CustomerCouponOrderShoppingListActivity;
import com.garbevia.phone.couponorder.ShopCouponOrderShoppingListActivity;
import com.garbevia.phone.shoporder.DHKShopOrderShoppingListActivity;
import com.garbevia.phone.shoporder.FXPShopOrderShoppingListActivity;
import com.garbevia.phone.shoporder.ShopOrderShoppingListActivity;
import com.garbevia.phone.shoporder.ZZHShopOrderShoppingListActivity;

class CartOrderNavigationListener implements View.OnClickListener {
	final CartListActivity host;
	CartOrderNavigationListener(CartListActivity host){
		this.host = host;
	}
	
	@Override
	public void onClick(View v) {
		
		// cartItems is static, so clearing it empties the list for every holder. The adapter is
		// notified so the visible list redraws empty.
		CartListActivity.cartItems.clear(); 
		host.cartAdapter.notifyDataSetChanged();
		
		FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
    	
		// orderType is read without a null check, so it must be set. Types 60 and 130 use the
		// online list only when fromType is "customer", and 10 and 120 only when it is "shop"; a
		// null fromType takes the other branch. An orderType matching no branch leaves the cart
		// cleared but navigates nowhere.
		if(host.orderType.equalsIgnoreCase("60") || host.orderType.equalsIgnoreCase("130")){
			if(host.fromType!=null && host.fromType.equalsIgnoreCase("customer")){
				FrameActivityGroup.getInstance().navigateTo(ShoppingListOnlineActivity.class);
			}else{
				FrameActivityGroup.getInstance().navigateTo(ShoppingListActivity.class);
			}
			
		}else if(host.orderType.equalsIgnoreCase("10") || host.orderType.equalsIgnoreCase("120")){
			if(host.fromType!=null && host.fromType.equalsIgnoreCase("shop")){
				FrameActivityGroup.getInstance().navigateTo(ShoppingListOnlineActivity.class);

			}else{
				FrameActivityGroup.getInstance().navigateTo(ShopOrderShoppingListActivity.class);

			}
		}else if(host.orderType.equalsIgnoreCase("40")){
			FrameActivityGroup.getInstance().navigateTo(ZZHShopOrderShoppingListActivity.class);
		}else if(host.orderType.equalsIgnoreCase("30")){
			FrameActivityGroup.getInstance().navigateTo(FXPShopOrderShoppingListActivity.class);

		}else if(host.orderType.equalsIgnoreCase("45")){
			FrameActivityGroup.getInstance().navigateTo(DHKShopOrderShoppingListActivity.class);

		}else if(host.orderType.equalsIgnoreCase("50")){
			// Coupon order types 50 here and 70 below carry host.couponId in the bundle under
			// "couponID".
			Bundle bundle = new Bundle();
			bundle.putLong("couponID", host.couponId);
			FrameActivityGroup.getInstance().navigateToWithBundle(ShopCouponOrderShoppingListActivity.class, bundle);
		}else if(host.orderType.equalsIgnoreCase("70")){
			Bundle bundle = new Bundle();
			bundle.putLong("couponID", host.couponId);
			FrameActivityGroup.getInstance().navigateToWithBundle(CustomerCouponOrderShoppingListActivity.class, bundle);
		}else if(host.orderType.equalsIgnoreCase("140")){
			FrameActivityGroup.getInstance().navigateTo(DHKCustomerOrderShoppingListActivity.class);

		}

    }
}
