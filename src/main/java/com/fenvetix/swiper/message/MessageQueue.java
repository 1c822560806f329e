package com.fenvetix.swiper.message;

/**
 * Hands each message to its handler, in order; a message without a handler goes nowhere.
 */
public class MessageQueue {

	private static final MessageQueue instance = new MessageQueue();

	public static MessageQueue getInstance() {
		return instance;
	}

	public void enqueue(Message msg) {
		if (msg.handler != null) {
			msg.handler.obtainMessage(msg.what, msg.obj).sendToTarget();
		}
	}
}
