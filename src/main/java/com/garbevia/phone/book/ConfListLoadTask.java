/*
 * Runs named conference actions in order on a background thread, each storing a fetched value on
 * an activity field. After the loading dialog is hidden, the same names are replayed on the main
 * thread to refresh, parse or launch. Those fields are the only link between the two phases.
 */
package com.garbevia.phone.book;

import android.os.AsyncTask;

// 视频电话会议业务逻辑处理
/*
 * 视频会议信息异步读取
 */
class ConfListLoadTask extends AsyncTask<String, Object, Void> {

	final ConfListActivity activity;
	/**
	 * Set by runActions and read by onPostExecute, so both phases use the names given to execute.
	 */
	String[] actions = null;

	ConfListLoadTask(ConfListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(String... params) {
		return runActions(params);
	}

	protected Void runActions(String[] tasks) {
		actions = tasks;
		// Names are compared ignoring case. Unknown names do nothing in either phase, and a
		// repeated name runs again.
		for (int i = 0; i < tasks.length; i++) {
			if ("getToken".equalsIgnoreCase(tasks[i])) {
				activity.token = activity.fetchCfToken();
			} else if ("getConfList".equalsIgnoreCase(tasks[i])) {
				activity.listResponse = activity.fetchConfList();
			} else if ("getLogin".equalsIgnoreCase(tasks[i])) {
				activity.accessKey = activity.fetchVideoToken();
			}
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		// 显示加载框
		activity.loadingDialog.showLoading();
	}

	@Override
	protected void onPostExecute(Void result) {
		// 取消加载框
		activity.loadingDialog.hideLoading();
		// Each main-thread step runs only after the whole background loop has finished, so every
		// value it reads is already stored.
		for (int i = 0; i < actions.length; i++) {
			if ("getToken".equalsIgnoreCase(actions[i])) {
				// 刷新会议列表
				activity.refreshConfList();
			} else if ("getConfList".equalsIgnoreCase(actions[i])) {
				// 解析会议列表
				activity.parseConfList();
			} else if ("getLogin".equalsIgnoreCase(actions[i])) {
				// 启动视频会议
				activity.launchConference();
			}
		}
	}

}
