/*
 * Fetches customer relations on a worker thread and hands the raw reply to the activity's
 * parseList on the UI thread, with progressView shown from onPreExecute until the reply has been
 * parsed.
 */
package com.garbevia.phone.book;

import android.os.AsyncTask;
import android.view.View;

class CustomerRelationListTask extends AsyncTask<Void, String, String> {

	final CustomerRelationListActivity activity;

	CustomerRelationListTask(CustomerRelationListActivity activity) {
		this.activity = activity;
	}

	protected String loadInBackground(Void... params) {
		return activity.requestCustomerRelations();
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		// parseList runs before the indicator is hidden, so the indicator stays up while parseList
		// works.
		activity.parseList(result);
		activity.progressView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected String doInBackground(Void... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		activity.progressView.setVisibility(View.VISIBLE);
	}
}
