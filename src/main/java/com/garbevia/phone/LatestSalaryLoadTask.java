package com.garbevia.phone;

import android.os.AsyncTask;

class LatestSalaryLoadTask extends AsyncTask<String, String, String> {
	final LatestSalaryActivity activity;

	LatestSalaryLoadTask(LatestSalaryActivity activity) {
		this.activity = activity;
	}

	String[] requestArgs;

	@Override
	protected String doInBackground(String... param) {
		// The arguments are kept so onPostExecute can pass the same request kind to
		// showBonusResult.
		requestArgs = param;
		if (param.length == 0)
			return null;

		// The first argument selects which request is sent
		if (param[0].equalsIgnoreCase("newBonusDetail")) {
			// Matched ignoring case; every other value falls through to requestNewBonus.
			return activity.requestNewBonusDetail();
		} else {
			return activity.requestNewBonus();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		activity.loadingDialog.hideLoading();
		activity.showBonusResult(result, requestArgs[0]);
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog.showLoading();
	}
}
