/*
 * Negative-button handler for the transfer confirmation dialog; it takes no action, so choosing it
 * only closes the dialog.
 */
package com.garbevia.phone.component;

import android.content.DialogInterface;

class TransferCancelListener implements DialogInterface.OnClickListener {
	final TransferNewClickListener parent;

	TransferCancelListener(TransferNewClickListener paparent) {
		this.parent = paparent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	
	}
}
