/*
 * Fetches one page of the download file list in the background and parses it on the UI thread,
 * with the loading indicator shown while the request runs.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

/**
 * 加载下载文件列表数据的任务。
 */
class FileListLoadTask extends AsyncTask<Void, Void, String> {
	final FileDownloadActivity activity;

	FileListLoadTask(FileDownloadActivity activity) {
		this.activity = activity;
	}

	protected String loadFileList(Void... arg0) {
		// The reply is passed through responseJson rather than the task result, which is always
		// null; parseFileList reads it after the task ends.
		activity.responseJson = activity.requestFilePage();
		return null;
	}

	protected void onFileListLoaded(String result) {
		activity.loadingHelper.hideLoading();
		super.onPostExecute(result);
		activity.parseFileList();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		return loadFileList(arg0);
	}

	@Override
	protected void onPostExecute(String result) {
		onFileListLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		activity.loadingHelper.showLoading();
	}
}
