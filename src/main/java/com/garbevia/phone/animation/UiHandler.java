/*
 * Queues a runnable on one static RunnableHandler as a message with what set to 1000, sent after a
 * 16 ms delay.
 */
package com.garbevia.phone.animation;

import android.os.Handler;
import android.os.Message;

public class UiHandler {

	private static final Handler uiHandler = new RunnableHandler();

	public static void post(Runnable runnable) {
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = runnable;
		uiHandler.sendMessageDelayed(msg, 16);
	}

}
