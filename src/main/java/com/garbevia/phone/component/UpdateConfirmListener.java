/*
 * Handles the "yes" button: downloading is set true before showProgress starts the thread, since
 * the read loop continues only while it stays true.
 */
package com.garbevia.phone.component;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class UpdateConfirmListener implements OnClickListener{

	final AppUpdater updater;
	
	UpdateConfirmListener(AppUpdater updater){
		this.updater = updater;
	}
	public void onClick(DialogInterface dialog, int which) {
		updater.downloading = true;
		dialog.dismiss();
		updater.showProgress();
	}
}
