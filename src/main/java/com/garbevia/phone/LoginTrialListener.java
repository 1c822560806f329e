/*
 * Opens GetTrialVersionActivity from the login screen on click, leaving the login activity running
 * beneath it so Back returns there.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.view.View;

class LoginTrialListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginTrialListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(activity,
				GetTrialVersionActivity.class);
		activity.startActivity(intent);
	}
}
