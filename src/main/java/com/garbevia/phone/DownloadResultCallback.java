/*
 * Reports the outcome of a file download as a short toast on the download activity's context: a
 * fixed success text, or the failure reason as given.
 */
package com.garbevia.phone;

import android.widget.Toast;

import com.garbevia.phone.component.UpdateCallback;

class DownloadResultCallback implements UpdateCallback {
	final FileDownloadActivity activity;

	DownloadResultCallback(FileDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadFinished() {
		Toast.makeText(activity.context, "下载成功!",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDownloadFailed(String reason) {
		Toast.makeText(activity.context, reason,
				Toast.LENGTH_SHORT).show();
	}

}
