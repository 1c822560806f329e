/*
 * Submits a hotel or a flight order on a background thread, chosen by the activity's payType. It
 * shows the progress layout during the request, then hides it and passes the reply to the matching
 * result method.
 */
package com.garbevia.phone.book;

import android.os.AsyncTask;
import android.view.View;

/*
 * 异步处理信用卡支付请求
 * 并控制进度条的显示与关闭
 */
class CreditCardPayTask extends AsyncTask<Void, Object, String> {

	final CreditCardPayActivity activity;

	CreditCardPayTask(CreditCardPayActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		// 根据查询类型处理
		if ("hotel".equalsIgnoreCase(activity.payType)) {
			// 生成酒店预定
			return activity.submitHotelOrder();
		}

		// 生成机票预定
		return activity.submitFlightOrder();
	}

	@Override
	protected void onPostExecute(String result) {
		// 隐藏进度提示
		activity.progressLayout.setVisibility(View.INVISIBLE);
		// 根据请求类型处理
		if ("hotel".equalsIgnoreCase(activity.payType)) {
			activity.showHotelResult(result);
		} else {
			// 处理航班预定结果
			activity.showFlightResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		// 显示进度提示
		activity.progressLayout.setVisibility(View.VISIBLE);
	}
	
}
