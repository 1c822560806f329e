/*
 * Each click builds and starts a new AddCustomerRelationTask, so repeated clicks submit the
 * request again.
 */
package com.garbevia.phone.book;

import android.view.View;

class AddCustomerRelationClickListener implements View.OnClickListener {

	final AddCustomerRelationActivity activity;

	AddCustomerRelationClickListener(AddCustomerRelationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 启动添加常用出行人异步处理
		new AddCustomerRelationTask(activity).execute();
	}
	
}
