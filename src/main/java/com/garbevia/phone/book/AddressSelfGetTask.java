/*
 * Fetches the address list on a background thread. The progress view is shown before the fetch
 * starts, hidden once the result arrives, and the raw string is then passed to parseAddressList.
 */
package com.garbevia.phone.book;

import android.os.AsyncTask;
import android.view.View;

/*
 * 通过异步重新获取配送地址信息
 * 并显示记录
 */
class AddressSelfGetTask extends AsyncTask<Void, Object, String> {

	final AddressSelfGetActivity activity;

	AddressSelfGetTask(AddressSelfGetActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		// 访问常用地址列表
		return activity.fetchAddresses();
	}

	/**
	 * The indicator is hidden before parsing, so it clears whatever the reply holds.
	 */
	@Override
	protected void onPostExecute(String result) {
		// 隐藏进度条
		activity.progressView.setVisibility(View.INVISIBLE);

		// 解析地址JSON字符串并显示
		activity.parseAddressList(result);
	}

	/**
	 * 开始查询之前，显示进度条
	 */
	@Override
	protected void onPreExecute() {
		// 显示进度条
		activity.progressView.setVisibility(View.VISIBLE);
	}
	
}
