package com.garbevia.phone.component;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * Outcome of the forced update download: a finished package is handed to the installer, a failure
 * reason is shown as a toast.
 */
class UpdateDialogListener implements UpdateCallback {
	final AppUpdater2 updater;

	UpdateDialogListener(AppUpdater2 updater) {
		this.updater = updater;
	}

	@Override
	public void onDownloadFinished() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(updater.savePath, "arnmmobile.apk")),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		updater.activity.startActivity(intent);
	}

	@Override
	public void onDownloadFailed(String msg) {
		Toast.makeText(updater.activity, msg, Toast.LENGTH_SHORT).show();
	}
}
