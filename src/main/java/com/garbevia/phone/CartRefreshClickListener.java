/*
 * Closes the host's confirm dialog without touching the remark, unlike CartClearClickListener,
 * which saves it first.
 */
package com.garbevia.phone;

import android.view.View;

class CartRefreshClickListener implements View.OnClickListener {
	final CartListActivity host;
	CartRefreshClickListener(CartListActivity host){
		this.host = host;
	}
	
	 @Override
	 public void onClick(View v) {
	    	host.confirmDialog.dismiss();	
	    }
}
