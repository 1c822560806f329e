/*
 * Handles the deposit submit tap. validateInput must return "ok" in any letter case; otherwise its
 * message appears as a short toast, and a valid form starts a fresh deposit task with the "add"
 * argument.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class OnlinePayDepositClickListener implements View.OnClickListener {

	final OnlinePayDepositActivity activity;

	OnlinePayDepositClickListener(OnlinePayDepositActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onClick(View v) {

		String validate = activity.validateInput();

		if (!"ok".equalsIgnoreCase(validate)) {

			Toast.makeText(activity.context, validate, Toast.LENGTH_SHORT)
					.show();

		} else {

			new OnlinePayDepositPayTask(activity).execute(new String[] { "add" });
		}

	}

}
