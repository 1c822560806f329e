/*
 * On click, loads the next page of the download file list, unless the activity reports that the
 * end is reached.
 */
package com.garbevia.phone;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
	final FileDownloadActivity activity;

	DownloadClickListener(FileDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!activity.reachedEnd) {
			// 重新获取下一页数据
			activity.pageIndex++;
			new FileListLoadTask(activity).execute();
		}
	}
}
