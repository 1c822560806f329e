/*
 * Handles the submit tap on the self-pay screen. The activity's validateInput must return "ok" in
 * any letter case; otherwise its returned text is shown as a short toast, and only a valid form
 * starts a self-pay task with the "add" argument.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class OnlinePayCustomerSelfClickListener implements View.OnClickListener {

	final OnlinePayCustomerSelfActivity activity;

	OnlinePayCustomerSelfClickListener(OnlinePayCustomerSelfActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onClick(View v) {

		String validate = activity.validateInput();

		if (!"ok".equalsIgnoreCase(validate)) {
			Toast.makeText(activity.context, validate, Toast.LENGTH_SHORT)
					.show();
		} else {

			// A new task is made for each click, because an AsyncTask instance can be executed
			// only once.
			new OnlinePayCustomerSelfPayTask(activity)
					.execute(new String[] { "add" });
		}

	}

}
