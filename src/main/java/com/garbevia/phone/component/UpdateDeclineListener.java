/*
 * Handles the progress dialog's cancel button: clearing downloading ends DownloadThread's loop at
 * its next check, then the dialog closes and the activity finishes if finishOnDecline is set.
 */
package com.garbevia.phone.component;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class UpdateDeclineListener implements OnClickListener{

	final AppUpdater updater;
	
	UpdateDeclineListener(AppUpdater updater){
		this.updater = updater;
	}
	public void onClick(DialogInterface dialog, int which) {
		// 点击"取消"按钮之后停止下载.
		updater.downloading = false;
		dialog.dismiss();
		if (updater.finishOnDecline)
			updater.activity.finish();
	}
}
