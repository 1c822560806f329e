/*
 * Handles the cart checkout button. It refuses a cart that is empty for the host's order type,
 * then picks which network step runs first.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class CartCheckoutClickListener implements View.OnClickListener {
	final CartListActivity host;
	CartCheckoutClickListener(CartListActivity host){
		this.host = host;
	}
	
	@Override
	public void onClick(View v) {
    	
    	if(host.cartManager.getItemsByOrderType(host.orderType).size() == 0 ){
    		Toast.makeText(host.activityContext, "您购物车没有商品", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	// A null or "0" saleFormType goes through CartOrderCheckTask, which checks the total-money
    	// rule before submitting; any other value submits straight away.
    	if(host.saleFormType!=null && !host.saleFormType.equalsIgnoreCase("0")){
    		new CartOrderSubmitTask(host).execute(new String[]{});
    		
    	}else{
    		new CartOrderCheckTask(host).execute(new String[]{});

    	}


    	
    }
}
