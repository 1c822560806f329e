/*
 * Loads store data off the UI thread. doInBackground calls activity.requestShops(), and
 * onPostExecute passes the returned string to activity.parseShops() on the UI thread.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class MapInfoLoadTask extends AsyncTask {

	final StoreMapActivity activity;

	MapInfoLoadTask(StoreMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * 获取门店数据
	 */
	protected String fetchData(Void... params) {
		return activity.requestShops();
	}

	/**
	 * 显示门店数据
	 */
	protected void showResult(String result) {
		super.onPostExecute(result);
		activity.parseShops(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The raw AsyncTask hands over an Object array, which is narrowed here to match
		// fetchData's signature.
		return fetchData((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}
}
