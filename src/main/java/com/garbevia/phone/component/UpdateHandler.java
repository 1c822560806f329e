/*
 * Applies DownloadThread's codes on the handler's thread. Code 1 copies progress to the progress
 * bar. Code 2 calls onDownloadFinished, dismisses the dialog and may finish the activity. Code 3
 * clears downloading and passes errorMessage to onDownloadFailed.
 */
package com.garbevia.phone.component;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {

	final AppUpdater updater;
	
	UpdateHandler(AppUpdater updater){
		this.updater = updater;
	}
	// 主要是接收子线程传过来的信息.
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			// 更新进度条.
			updater.progressBar.setProgress(updater.progress);
			break;
		case 2:
			// 通知下载完成并删除进度对话框。
			updater.callback.onDownloadFinished();
			updater.dialog.dismiss();
			// 是否关闭当前的activity。
			if (updater.finishOnComplete)
				updater.activity.finish();
			break;
		case 3:
			// 下载出错。
			updater.downloading = false;
			updater.callback.onDownloadFailed(updater.errorMessage);
		}
	}
}
