package com.garbevia.phone;

import android.app.Activity;
import android.os.Environment;

import com.garbevia.model.DownloadFile;
import com.garbevia.phone.component.AppUpdater;
import com.garbevia.phone.util.FileSelectListener;

class DownloadRequestListener implements FileSelectListener {
	final FileDownloadActivity activity;

	DownloadRequestListener(FileDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFileSelected(DownloadFile file) {
		// Target folder is "download" under the external storage root. The file's download URL and
		// name go to AppUpdater unchanged.
		String path = Environment.getExternalStorageDirectory().getPath();
		path += "/download";
		AppUpdater checker = new AppUpdater(activity,
				path, file.getDownloadUrl(), file.getFileName(), new DownloadResultCallback(activity));
		checker.showConfirm();
	}
}
