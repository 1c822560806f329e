/*
 * On click, saves the remark the host currently holds and then closes the host's confirm dialog.
 */
package com.garbevia.phone;

import android.view.View;

class CartClearClickListener implements View.OnClickListener {
	final CartListActivity host;
	CartClearClickListener(CartListActivity host){
		this.host = host;
	}
	
	 @Override
	 public void onClick(View v) {
	    	host.saveRemark();
	    	host.confirmDialog.dismiss();	
	    }
}
