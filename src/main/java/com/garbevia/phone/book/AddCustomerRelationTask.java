/*
 * Submits the activity's request on a background thread and shows the reply as a short toast. A
 * reply equal to ok in any letter case shows a fixed success text; anything else shows the reply
 * itself.
 */
package com.garbevia.phone.book;

import android.os.AsyncTask;
import android.widget.Toast;

/*
 * 启动添加常用出行人异步处理
 */
class AddCustomerRelationTask extends AsyncTask<Void,Object,String>{
	
	final AddCustomerRelationActivity activity;

	AddCustomerRelationTask(AddCustomerRelationActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs off the main thread, and the result is also kept in submitResponse.
	 */
	@Override
	protected String doInBackground(Void... params) {
		// 提交请求并获取结果；
		activity.submitResponse = activity.submitRequest();
		// 返回
		return activity.submitResponse;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The constant is the receiver, so a null result takes the else branch.
		if ("ok".equalsIgnoreCase(result)) {
			Toast.makeText(activity.appContext, "添加成功", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(activity.appContext, result, Toast.LENGTH_SHORT).show();
		}
	}
	
}
