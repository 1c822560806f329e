/*
 * Handles the confirm button on the intake confirmation screen by hiding the soft keyboard and
 * then submitting the order in the background.
 */
package com.garbevia.phone;

import android.view.View;

import com.garbevia.phone.util.DeviceHelper;

/**
 * 提交订单事件
 */
class ConfirmClickListener implements View.OnClickListener {
	final FuxiaoIntakeConfirmActivity activity;

	ConfirmClickListener(FuxiaoIntakeConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		DeviceHelper.getInstance().hideSoftKeyboard(activity);
		// A new task is built on each click, since an AsyncTask can be executed only once.
		new ConfirmSubmitTask(activity)
				.execute(new String[] { "submit" });
	}
}
