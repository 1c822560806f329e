/*
 * Loads transfer applies off the UI thread. onPreExecute shows the layout's loading indicator,
 * doInBackground calls requestTransferApplies through fetchData, and onPostExecute hides the
 * indicator and passes the returned string to parseResult.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;

class CustomerListTransferLoadTask extends AsyncTask<Void, Void, String> {
	final CustomerListTransferApplyLayout layout;

	CustomerListTransferLoadTask(CustomerListTransferApplyLayout layout) {
		this.layout = layout;
	}

	@Override
	protected void onPreExecute() {
		layout.progressHelper.showLoading();
	}

	protected String fetchData(Void... params) {
		return layout.requestTransferApplies();
	}

	protected void applyResult(String result) {
		layout.progressHelper.hideLoading();
		layout.parseResult(result);
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchData(params);
	}

	@Override
	protected void onPostExecute(String result) {
		applyResult(result);
	}
}
