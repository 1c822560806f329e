/*
 * Runs named video actions on a background thread, either storing a fetched token or fetching
 * login info. It then hides the loading dialog and, for each name, starts the matching main-thread
 * step: a login request after getToken, the conference after getLogin. Names that match neither
 * are skipped.
 */
package com.garbevia.phone.book;

import android.os.AsyncTask;

/*
 * 视频登录异步加载
 */
class VideoLoadTask extends AsyncTask<String,Object,Void>{

	final VideoActivity activity;
	/**
	 * Filled by runActions so finishActions can replay the same names.
	 */
	String[] actions = null;

	VideoLoadTask(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(String... params) {
		return runActions(params);
	}

	protected Void runActions(String[] tasks){
		actions = tasks;
		for (int i = 0; i < tasks.length; i++) {
			if ("getToken".equalsIgnoreCase(tasks[i])) {
				activity.accessToken = activity.fetchToken();
			} else if ("getLogin".equalsIgnoreCase(tasks[i])) {
				activity.fetchLoginInfo();
			}
		}
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		// show loading dialog
		activity.loadingDialog.showLoading();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		finishActions(result);
	}

	protected void finishActions(Void result){
		activity.loadingDialog.hideLoading();
		// Steps follow the order given to execute, so execute("getToken", "getLogin") requests
		// login before starting the conference.
		for (int i = 0; i < actions.length; i++) {
			if ("getToken".equalsIgnoreCase(actions[i])) {
				activity.requestLogin();
			} else if ("getLogin".equalsIgnoreCase(actions[i])) {
				activity.startConference();
			}
		}
	}
	
}
