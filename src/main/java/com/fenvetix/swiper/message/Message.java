package com.fenvetix.swiper.message;

import android.os.Handler;

/**
 * A command for the reader's handler: its code and argument.
 */
public class Message {

	final int what;
	final Object obj;
	final Handler handler;

	public Message(int what, Object obj, Handler handler) {
		this.what = what;
		this.obj = obj;
		this.handler = handler;
	}
}
