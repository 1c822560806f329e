/*
 * Delegates each click on the bound view to the activity's attemptLogin.
 */
package com.garbevia.phone;

import android.view.View;

class LoginSubmitListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginSubmitListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.attemptLogin();
	}
}
