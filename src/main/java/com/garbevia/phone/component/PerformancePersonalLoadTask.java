/*
 * Fetches personal bonus data in the background, choosing the request by the first argument, and
 * renders the result together with that argument once loading finishes.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;

class PerformancePersonalLoadTask extends AsyncTask<String, Short, String> {

	final PerformancePersonalLayout layout;
	
	/**
	 * Keeps the execute arguments so that showResult can pass the first one to renderBonus.
	 */
	String[] args;

	PerformancePersonalLoadTask(PerformancePersonalLayout layout) {
		this.layout = layout;
	}

	protected String doLoad(String... params) {
		args = params;
		// No argument yields null; "newBonusDetail" in any letter case selects the detail request,
		// anything else requestNewBonus.
		return params.length == 0 ? null : params[0]
				.equalsIgnoreCase("newBonusDetail") ? layout
				.requestNewBonusDetail() : layout.requestNewBonus();
	}

	protected void showResult(String result) {
		layout.progressDialog.dismissLoading();
		// Relies on execute having received at least one argument, which the click listener always
		// supplies.
		layout.renderBonus(result, args[0]);
	}

	@Override
	protected String doInBackground(String... params) {
		return doLoad(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		layout.progressDialog.showLoading();
	}
}
