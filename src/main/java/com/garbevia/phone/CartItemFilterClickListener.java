/*
 * Stores the clicked view's tag as the host's remark and then shows the confirm dialog; a view
 * without a tag throws.
 */
package com.garbevia.phone;

import android.view.View;

class CartItemFilterClickListener implements View.OnClickListener {
	final CartListActivity host;
	CartItemFilterClickListener(CartListActivity host){
		this.host = host;
	}
	
	 @Override
	 public void onClick(View v) {
	    	host.remark = v.getTag().toString();
	    	host.confirmDialog.show();	
	    }
}
