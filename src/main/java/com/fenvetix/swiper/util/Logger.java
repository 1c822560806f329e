/*
 * Singleton that forwards log lines to Android's info level.
 */
package com.fenvetix.swiper.util;

import android.util.Log;

public class Logger {

	private static final Logger instance = new Logger();

	public static Logger getInstance() {
		return instance;
	}

	public void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
