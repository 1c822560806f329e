/*
 * Cancel button of the order-check confirmation. It takes no action, so the order is not submitted
 * and the dialog just closes.
 */
package com.garbevia.phone;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener {
	final CartOrderCheckTask task;
	
	ConfirmCancelListener(CartOrderCheckTask task){
		this.task = task;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int id) {
    	
    }
}
