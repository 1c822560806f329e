/*
 * Submits the update through submitUpdatePassword in the background, ignoring the task arguments,
 * with the loading dialog shown meanwhile. Afterwards an "ok" reply in any case clears the inputs
 * and shows a saved message, and any other reply is shown as it is.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

class Password2EditTask extends AsyncTask<String, Void, String> {

	final Password2EditActivity activity;

	Password2EditTask(Password2EditActivity activity) {

		this.activity = activity;
	}

	String[] params = null;

	@Override
	protected String doInBackground(String... params) {

		return requestPassword(params);

	}

	protected String requestPassword(String... params) {

		return activity.submitUpdatePassword();
	}

	@Override
	protected void onPostExecute(String result) {

		applyResult(result);

	}

	protected void applyResult(String result) {

		activity.loadingDialog.hideLoading();

		if (result.equalsIgnoreCase("ok")) {

			activity.clearInputs();

			Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
		} else {

			Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	protected void onPreExecute() {

		activity.loadingDialog.showLoading();

	}

}
