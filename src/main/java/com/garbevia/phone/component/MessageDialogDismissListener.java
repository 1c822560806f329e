/*
 * Closes its MessageDialog through dismiss, which does nothing unless show ran first.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.view.View.OnClickListener;

class MessageDialogDismissListener implements OnClickListener{

	final MessageDialog dialog;
	
	MessageDialogDismissListener(MessageDialog dialog){
		this.dialog = dialog;
	}
	public void onClick(View arg0) {
		this.dialog.dismiss();
	}
	
}
