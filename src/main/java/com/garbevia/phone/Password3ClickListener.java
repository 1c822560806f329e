/*
 * On tap, a form that validateInput reports as exactly "ok" starts a validation task with no
 * arguments, since that task ignores them; otherwise the returned text is shown as a short toast.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;

class Password3ClickListener implements View.OnClickListener {

	final Password3EditActivity activity;

	Password3ClickListener(Password3EditActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String validate = activity.validateInput();

		if (!"ok".equals(validate)) {

			Toast.makeText(activity.context, validate, Toast.LENGTH_SHORT)
					.show();

		} else {
			new Password3EditTask(activity).execute(new String[] {});

		}

	}

}
