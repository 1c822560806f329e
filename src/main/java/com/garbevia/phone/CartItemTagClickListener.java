/*
 * Stores the clicked view's tag text as the host's remark, then shows the host's confirm dialog; a
 * view without a tag throws.
 */
package com.garbevia.phone;

import android.view.View;

class CartItemTagClickListener implements View.OnClickListener {
	final CartListActivity host;
	CartItemTagClickListener(CartListActivity host){
		this.host = host;
	}
	
	 @Override
	 public void onClick(View v) {
	    	
	    	host.remark = v.getTag().toString();
	    	host.confirmDialog.show();	
	    }
}
