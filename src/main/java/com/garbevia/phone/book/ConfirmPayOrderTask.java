package com.garbevia.phone.book;

import android.os.AsyncTask;
import android.view.View;

/*
 * 通过异步执行确认请求
 * 并显示处理结果
 */
class ConfirmPayOrderTask extends AsyncTask<Void, Object, String> {

	final ConfirmPayActivity activity;

	ConfirmPayOrderTask(ConfirmPayActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs requestConfirmPaid off the main thread. onPostExecute passes its result to
	 * handleConfirmResult before hiding the progress view.
	 */
	@Override
	protected String doInBackground(Void... params) {
		return activity.requestConfirmPaid();
	}

	@Override
	protected void onPostExecute(String result) {
		// 处理返回信息
		activity.handleConfirmResult(result);
		// 隐藏进度条
		activity.progressView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPreExecute() {
		// 显示进度条
		activity.progressView.setVisibility(View.VISIBLE);
	}

}
