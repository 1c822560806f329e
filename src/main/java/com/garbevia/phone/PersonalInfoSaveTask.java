/*
 * Runs any mix of customer fetch, contact fetch and update for the personal info screen. For each
 * argument, matched ignoring case, the background step stores a reply on the activity, and the UI
 * step then fills the form or reports the update. Data therefore passes through the activity's
 * fields rather than the task result, which is always null. The loading dialog is shown before the
 * requests and hidden after.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;

class PersonalInfoSaveTask extends AsyncTask<String, Void, String> {

	String[] params;

	final PersonalInfoEditActivity activity;

	PersonalInfoSaveTask(PersonalInfoEditActivity activity) {

		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {

		return runRequests(params);

	}

	protected String runRequests(String... params) {

		this.params = params;

		// Arguments run in the given order, so ["get", "getContact"] fetches the customer first;
		// unknown arguments are ignored.
		for (String param : this.params) {

			if (param.equalsIgnoreCase("get")) {

				activity.customerJson = activity.requestCustomer();

			} else if (param.equalsIgnoreCase("update")) {

				activity.updateResponse = activity.submitUpdate();

			} else if (param.equalsIgnoreCase("getContact")) {

				activity.contactJson = activity.requestContact();

			}

		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {

		applyResults(result);

	}

	protected void applyResults(String result) {

		activity.loadingDialog.hideLoading();

		// Walks the stored arguments, so each reply is applied only for a request this task made.
		for (String param : this.params) {

			if (param.equalsIgnoreCase("get")) {

				activity.fillCustomer();

			} else if (param.equalsIgnoreCase("getContact")) {

				activity.fillContact();

			} else if (param.equalsIgnoreCase("update")) {
				// "ok" in any case means saved, and the new mobile number is then stored app-wide.
				if (activity.updateResponse.equalsIgnoreCase("ok")) {

					ZkbrApplication.setMobile(activity.mobile);

					Toast.makeText(activity.getApplicationContext(), "修改成功",
							Toast.LENGTH_SHORT).show();

				} else {

					Toast.makeText(activity.getApplicationContext(),
							activity.updateResponse, Toast.LENGTH_SHORT).show();
				}

			}

		}

	}

	@Override
	protected void onPreExecute() {

		activity.loadingDialog.showLoading();
	}

}
