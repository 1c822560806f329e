/*
 * Posts form parameters to ZkbrApplication.getBookAddress() plus AppConstants.trainPageName and
 * returns the reply as a string. getInstance keeps one shared instance and ignores its context.
 */
package com.garbevia.phone.util;

import android.content.Context;

import com.garbevia.phone.application.ZkbrApplication;

import java.util.List;

public class ZkbrSubmitter {

	private static ZkbrSubmitter instance;
	private static Object lock = new Object();

	public static ZkbrSubmitter getInstance(Context context) {

		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ZkbrSubmitter();
				}
			}
		}

		return instance;
	}

	/**
	 * Static, so callers need no instance; any exception is turned into its message, which may be
	 * null.
	 */
	public static String submitList(List params) {

		String url = ZkbrApplication.getBookAddress()
				+ AppConstants.trainPageName;
		HttpFormClient client = new HttpFormClient();

		String response = "";
		try {
			response = client.postForm(url, params);

		} catch (Exception e) {
			response = e.getMessage();
		}

		return response;
	}
}
