package com.garbevia.phone.animation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the Runnable of a message with what 1000 on the main thread.
 */
class RunnableHandler extends Handler {

	RunnableHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000) {
			((Runnable) msg.obj).run();
		}
	}
}
