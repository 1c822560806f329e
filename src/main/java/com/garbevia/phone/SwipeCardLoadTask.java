/*
 * Shows the loading dialog, then calls activity.requestPayments() on the background thread. Back
 * on the UI thread, it hides the dialog and passes the returned string to appendItems.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

/* -----------------------------
* 加载刷卡明细
* -----------------------------*/
public class SwipeCardLoadTask extends AsyncTask {

	final SwipeCardListActivity activity;

	public SwipeCardLoadTask(SwipeCardListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 获取刷卡明细
	 */
	protected String fetchData(Void... params) {
		// requestPayments runs on the background thread.
		return activity.requestPayments();
	}
	
	/**
	 * 显示刷卡明细
	 */
	protected void showResult(String result) {
		// The dialog is hidden before appendItems runs, so it closes even if appending fails.
		this.activity.loadingDialog.hideLoading();
		activity.appendItems(result);
	}
	
	@Override
	protected void onPreExecute(){
		this.activity.loadingDialog.showLoading();	
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchData((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}
}
