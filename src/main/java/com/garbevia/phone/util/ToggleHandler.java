/*
 * Handler subclass whose constructors only forward to Handler's default and Callback constructors.
 */
package com.garbevia.phone.util;

import android.os.Handler;

public class ToggleHandler extends Handler{
	private boolean enabled = true;
	public ToggleHandler() {
		super();
	}

	public ToggleHandler(Callback callback) {
		super(callback);
	}
}
