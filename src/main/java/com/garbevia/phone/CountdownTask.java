/*
 * Timer task that sends a falling count to the frame's update handler, one message per run.
 */
package com.garbevia.phone;

import android.os.Message;
import android.util.Log;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	 int countdown = 900;
	final FrameActivityGroup group;

	CountdownTask(FrameActivityGroup group) {
		this.group = group;
	}

	@Override
	public void run() {

		Log.d("debug", "run方法所在的线程：" + countdown + Thread.currentThread().getName());

		Message message = new Message();
        // The current value is sent before the decrement: 900 first, 0 on run 901 and -1 on run
        // 902.
        message.what = countdown--;
        group.updateHandler.sendMessage(message);//传递到主线程的消息队列里
	}
}
