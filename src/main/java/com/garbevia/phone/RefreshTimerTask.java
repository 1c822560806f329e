/*
 * Timer task that posts a message with what set to 1 to the frame's message handler on each run,
 * moving the work onto the main thread.
 */
package com.garbevia.phone;

import android.os.Message;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final FrameActivityGroup group;

	RefreshTimerTask(FrameActivityGroup group) {
		this.group = group;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 1;
		this.group.messageHandler.sendMessage(message);//传递到主线程的消息队列里
	}
}
