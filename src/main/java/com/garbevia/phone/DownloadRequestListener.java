package com.garbevia.phone;

import android.app.Activity;
import android.os.Environment;

import com.garbevia.model.SessionCredentials;
import com.garbevia.phone.component.AppUpdater;
import com.garbevia.phone.util.FileSelectListener;

class DownloadRequestListener implements FileSelectListener {
	final FileDownloadActivity activity;

	DownloadRequestListener(FileDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFileSelected(SessionCredentials file) {
		// Target folder is "download" under the external storage root. The file's realm and
		// password go to AppUpdater unchanged.
		String path = Environment.getExternalStorageDirectory().getPath();
		path += "/download";
		AppUpdater checker = new AppUpdater(activity,
				path, file.getRealm(), file.getPassword(), new DownloadResultCallback(activity));
		checker.showConfirm();
	}
}
