/*
 * Main-thread handler that ends the session once a countdown message drops below zero: it stops
 * the ad timer, clears the stored password and exits the app.
 */
package com.garbevia.phone;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garbevia.phone.application.ZkbrApplication;

/**
 * 倒计时结束后清除密码并退出的处理器。
 */
class FrameErrorHandler extends Handler {
	final FrameActivityGroup group;

	FrameErrorHandler(FrameActivityGroup group ) {
		this.group = group;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d("error", "handleMessage方法所在的线程：" + Thread.currentThread().getName());

		// Values of zero or more produce only the log line above.
		if (msg.what < 0) {

			this.group.adTimer.cancel();
			ZkbrApplication.setPassword("");
			FrameActivityGroup.getInstance().exitApp();
		}
	}

}
