package com.fenvetix.cashier.util;

import android.widget.Toast;

import com.fenvetix.cashier.config.AppConfig;

/**
 * Texts shown to the user.
 */
public class CommonUtil {

	/** Shows the text briefly; on the main thread. */
	public static void showToast(String text) {
		Toast.makeText(AppConfig.context, text, Toast.LENGTH_SHORT).show();
	}

	/** The text in the user's language: the cashier's texts are written in Chinese, the language it ships in. */
	public static String localize(String text) {
		return text;
	}
}
