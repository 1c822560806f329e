/*
 * Changes the password in the background while the activity's progress dialog is shown. Back on
 * the UI thread, an "ok" reply in any case stores the FileSeedStore.md5 value of the lowercased
 * new password app-wide, clears the inputs and shows a saved message. Any other reply is shown as
 * the toast text.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.FileSeedStore;

class Password1EditTask extends AsyncTask<String, Void, String> {

	final Password1EditActivity activity;

	Password1EditTask(Password1EditActivity activity) {

		this.activity = activity;
	}

	String[] params = null;

	@Override
	protected String doInBackground(String... params) {

		return requestEdit(params);

	}

	protected String requestEdit(String... params) {

		this.params = params;

		String result = null;

		// This loop does not return early, so repeated "editpwd" arguments submit the change again
		// and the last reply wins.
		for (String param : params) {

			if (param.equalsIgnoreCase("editpwd")) {
				result = activity.submitPasswordChange();
			}

		}

		return result;

	}

	@Override
	protected void onPostExecute(String result) {

		applyEditResult(result);

	}

	protected void applyEditResult(String result) {

		activity.progressDialog.hideLoading();

		for (String param : params) {

			if (param.equalsIgnoreCase("editpwd")) {

				if (result.equalsIgnoreCase("ok")) {

					// The new password is lowercased before hashing, so "AbC" and "abc" store the
					// same value.
					ZkbrApplication.setPassword(FileSeedStore.md5(activity.newPasswordEdit.getText().toString().toLowerCase()));
					activity.clearInputs();
					Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(activity, result, Toast.LENGTH_SHORT)
							.show();
				}
			}

		}

	}

	@Override
	protected void onPreExecute() {

		activity.progressDialog.showLoading();

	}

}
