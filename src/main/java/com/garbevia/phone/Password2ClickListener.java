/*
 * Checks the second password form on tap. Only a validateInput result of exactly "ok" starts a
 * fresh edit task with "editpwd2"; any other result is shown as a short toast.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class Password2ClickListener implements View.OnClickListener {

	final Password2EditActivity activity;

	Password2ClickListener(Password2EditActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String validate = activity.validateInput();

		if (!"ok".equals(validate)) {

			Toast.makeText(activity.context, validate, Toast.LENGTH_SHORT)
					.show();

		} else {

			new Password2EditTask(activity).execute(new String[] { "editpwd2" });

		}

	}

}
