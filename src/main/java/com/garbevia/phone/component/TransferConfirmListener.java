/*
 * Positive-button handler for the transfer confirmation dialog; it starts a TransferNewTask with
 * "WalletTranApply" on the layout held by the enclosing click listener.
 */
package com.garbevia.phone.component;

import android.content.DialogInterface;

class TransferConfirmListener implements DialogInterface.OnClickListener {
	final TransferNewClickListener parent;

	TransferConfirmListener(TransferNewClickListener paparent) {
		this.parent = paparent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new TransferNewTask(parent.parent).execute(new String[]{"WalletTranApply"});
	}
}
