/*
 * Callback that receives the order id stored on the confirm button a user tapped.
 */
package com.garbevia.phone.util;

public interface OnReceiveListener {
	void onReceive(long id);
}
