/*
 * Sends the password check through requestValidation in the background with the loading dialog
 * shown. An "ok" reply in any case marks the module open app-wide and clears the input. It then
 * starts the frame activity group and tells it to navigate to itself. Any other reply becomes a
 * short toast.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;

class Password3EditTask extends AsyncTask<String, Void, String> {

	final Password3EditActivity activity;

	Password3EditTask(Password3EditActivity activity) {

		this.activity = activity;
	}

	String[] params = null;

	@Override
	protected String doInBackground(String... params) {

		return requestSave(params);

	}

	protected String requestSave(String... params) {

		return activity.requestValidation();

	}

	@Override
	protected void onPostExecute(String result) {

		applySave(result);

	}

	protected void applySave(String result) {

		activity.loadingDialog.hideLoading();

		if (result.equalsIgnoreCase("ok")) {

			ZkbrApplication.setIsOpenModule(true);
			activity.clearInput();

			Intent intent = new Intent(activity.context,
					FrameActivityGroup.class);

			activity.startActivity(intent);

			FrameActivityGroup.getInstance().navigateTo(
					FrameActivityGroup.class);

		} else {

			Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {

		activity.loadingDialog.showLoading();

	}

}
