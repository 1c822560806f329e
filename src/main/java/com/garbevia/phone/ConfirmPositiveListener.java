/*
 * Confirm button of the order-check confirmation. It starts CartOrderSubmitTask for the cart
 * activity that the check task belongs to.
 */
package com.garbevia.phone;

import android.content.DialogInterface;

class ConfirmPositiveListener implements DialogInterface.OnClickListener {
	final CartOrderCheckTask task;
	
	ConfirmPositiveListener(CartOrderCheckTask task){
		this.task = task;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int id) {
    	new CartOrderSubmitTask(task.host).execute(new String[]{});  	
    }
}
