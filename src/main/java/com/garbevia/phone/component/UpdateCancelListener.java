/*
 * Handles the confirm dialog's "no" button: it closes the dialog and finishes the activity when
 * finishOnDecline is set. No download has started yet.
 */
package com.garbevia.phone.component;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class UpdateCancelListener  implements OnClickListener{
	final AppUpdater updater;
	
	UpdateCancelListener(AppUpdater updater){
		this.updater = updater;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 是否删除当前的activity.
		if (updater.finishOnDecline)
			updater.activity.finish();
	}
}
