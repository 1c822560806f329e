/*
 * Loads the notice text in the background and shows it on the notice activity; the loading dialog
 * appears before the request and is hidden before the notice is displayed.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

/**
 * 公告加载任务。
 */
class LoadNoticeTask extends AsyncTask<Void, Void, String> {
	final FuxiaoNoticeActivity activity;

	LoadNoticeTask(FuxiaoNoticeActivity activity) {
		this.activity = activity;
	}

	/**
	 * 加载公告。
	 * 
	 * @param params
	 *            the params
	 * @return 公告数据
	 */
	protected String loadNotice(Void... params) {
		return activity.requestRepeatSaleFormAlert();
	}

	/**
	 * 显示公告。
	 * 
	 * @param result
	 *            公告数据
	 */
	protected void showNotice(String result) {
		// The dialog is hidden first, so it closes whatever showNotice does with the reply.
		activity.loadingDialog.hideLoading();
		activity.showNotice(result);
	}

	@Override
	protected String doInBackground(Void... params) {
		return loadNotice(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showNotice(result);
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog.showLoading();
	}
}
