package com.garbevia.phone.book;

import android.view.View;

class ConfirmPayCancelListener implements View.OnClickListener {

	final ConfirmPayActivity activity;

	ConfirmPayCancelListener(ConfirmPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if ("交易失败".equalsIgnoreCase(activity.result)) {
			// 结束当前业务界面
			activity.finish();
			return;
		}
		// Starts on every click unless the branch above has called finish().
		new ConfirmPayCancelTask(activity).execute();
	}
}
