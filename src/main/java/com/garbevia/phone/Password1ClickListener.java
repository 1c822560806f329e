/*
 * Validates the password form on each tap; unless validateInput returns exactly "ok", its text is
 * shown as a short toast. A valid form stores a new edit task on the activity and runs it with
 * "editpwd".
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class Password1ClickListener implements View.OnClickListener {

	final Password1EditActivity activity;

	Password1ClickListener(Password1EditActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String validate = activity.validateInput();

		if (!"ok".equals(validate)) {

			Toast.makeText(activity, validate, Toast.LENGTH_SHORT).show();

		} else {

			activity.passwordTask = new Password1EditTask(activity);

			activity.passwordTask.execute(new String[] { "editpwd" });

		}

	}

}
