/*
 * Fetches the ad list in the background and hands the reply to the frame group, which shows it as
 * the top banner.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

/**
 * 主框架数据初始化任务。
 */
class LoadHomeTask extends AsyncTask<Void, Void, String> {
	final FrameActivityGroup group;

	LoadHomeTask(FrameActivityGroup group) {
		this.group=group;
	}

	/**
	 * 加载主页。
	 */
	protected String loadHome(Void... params) {
		return this.group.requestAdList();
	}

	protected void showHome(String result) {
		this.group.showTopBanner(result);
	}

	@Override
	protected String doInBackground(Void... params) {
		return loadHome(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showHome(result);
	}

	/**
	 * No loading indicator is shown for this request.
	 */
	@Override
	protected void onPreExecute() {
	}

}
