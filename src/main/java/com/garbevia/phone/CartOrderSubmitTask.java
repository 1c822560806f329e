/*
 * Submits the cart once the server accepts the product rules. The host shows loading while
 * requestProductsRule runs in the background. On an "ok" reply, each selected item's quantity is
 * written through cartManager before the matching address screen opens. The screen is chosen from
 * orderType and fromType as CartOrderNavigationListener chooses lists, but here isFromHomePage is
 * set to "1" and the order type and total are passed along.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.garbevia.model.CartItem;
import com.garbevia.phone.couponorder.CustomerCouponOrderAddressActivity;
import com.garbevia.phone.couponorder.ShopCouponOrderAddressActivity;
import com.garbevia.phone.shoporder.DHKShopOrderAddressActivity;
import com.garbevia.phone.shoporder.FXPShopOrderAddressActivity;
import com.garbevia.phone.shoporder.ShopOrderAddressActivity;
import com.garbevia.phone.shoporder.ZZHShopOrderAddressActivity;

import java.util.List;

class CartOrderSubmitTask extends AsyncTask{
	final CartListActivity host;
	CartOrderSubmitTask(CartListActivity host){
		this.host = host;
	}
	
	protected String fetchSubmitResult(String...params){
		return host.requestProductsRule();
	}
	
	protected void navigateByOrderType(String result){
		host.loadingDialog.dismissLoading();
     	// Any reply other than "ok" (case ignored) is treated as an error text and shown as a long
     	// toast.
     	if(result.equalsIgnoreCase("ok")){     		
     		for(CartItem cart : (List<CartItem>) CartListActivity.selectedItems)
     			host.cartManager.updateItemQuantity(cart);
     		
     		FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "1");
     		
     		// The host's own extras are reused when present, so values already in them travel on
     		// to the address screen alongside orderType and onlineTotalMoney.
     		Bundle bundle = host.getActivityExtras();
			if(bundle==null){
				bundle = new Bundle();
			}

			bundle.putString("orderType", host.orderType);
			bundle.putDouble("onlineTotalMoney", CartListActivity.totalAmount);
     		
     		
     		if(host.orderType.equalsIgnoreCase("60") || host.orderType.equalsIgnoreCase("130")){
    			FrameActivityGroup.getInstance().navigateToWithBundle(ShippingAddressActivity.class, bundle);
    			
    		}else if(host.orderType.equalsIgnoreCase("10")  || host.orderType.equalsIgnoreCase("120")){
    			if(host.fromType!=null && host.fromType.equalsIgnoreCase("shop")){
    				FrameActivityGroup.getInstance().navigateToWithBundle(ShippingAddressActivity.class, bundle);


    			}else{
    				FrameActivityGroup.getInstance().navigateToWithBundle(ShopOrderAddressActivity.class, bundle);

    			}

    		}else if(host.orderType.equalsIgnoreCase("40")){
    			FrameActivityGroup.getInstance().navigateToWithBundle(ZZHShopOrderAddressActivity.class, bundle);

    		}else if(host.orderType.equalsIgnoreCase("30")){
    			FrameActivityGroup.getInstance().navigateToWithBundle(FXPShopOrderAddressActivity.class, bundle);
    		}else if(host.orderType.equalsIgnoreCase("45")){
    			// Types 45 and 140 open their address screens without the bundle, so orderType,
    			// the total and any host extras are not passed on.
    			FrameActivityGroup.getInstance().navigateTo(DHKShopOrderAddressActivity.class);
    		}else if(host.orderType.equalsIgnoreCase("50")){
    			// Coupon order types add couponId to the bundle. An orderType matching no branch
    			// opens nothing, after the quantities have already been saved.
    			bundle.putLong("couponID", host.couponId);
    			FrameActivityGroup.getInstance().navigateToWithBundle(ShopCouponOrderAddressActivity.class, bundle);
    		}else if(host.orderType.equalsIgnoreCase("70")){
    			bundle.putLong("couponID", host.couponId);
    			FrameActivityGroup.getInstance().navigateToWithBundle(CustomerCouponOrderAddressActivity.class, bundle);
    		}else if(host.orderType.equalsIgnoreCase("140")){
    			FrameActivityGroup.getInstance().navigateTo(DHKCustomerOrderAddressActivity.class);
    		}

     	}else{
    		Toast.makeText(host, result, Toast.LENGTH_LONG).show();
     	}
    }
	
	@Override
	protected Object doInBackground(Object... params) {

		return this.fetchSubmitResult((String[])params);
	}
    
	@Override
	protected void onPostExecute(Object result) {
		this.navigateByOrderType((String)result);

	}
	
	@Override
	protected void onPreExecute() {
		this.host.loadingDialog.showLoading();
	}

}
