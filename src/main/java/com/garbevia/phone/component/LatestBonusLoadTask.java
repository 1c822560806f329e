/*
 * Loads bonus data for a LatestBonusLayout off the UI thread. onPreExecute shows and raises the
 * progress layout, doInBackground stores the result of requestBonus in bonusJson, and
 * onPostExecute parses it and hides the progress layout.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;
import android.view.View;

class LatestBonusLoadTask extends AsyncTask<Void, Short, Void> {
	final LatestBonusLayout layout;

	LatestBonusLoadTask(LatestBonusLayout layout) {
		this.layout = layout;
	}

	protected Void doLoad(Void... params) {
		layout.bonusJson = layout.requestBonus();
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return doLoad(params);
	}

	protected void finishLoading(Void result) {
		super.onPostExecute(result);
		// parseBonus reads the bonusJson that the background step set before this callback runs.
		layout.parseBonus();
		layout.progressLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPreExecute() {
		layout.progressLayout.setVisibility(View.VISIBLE);
		layout.progressLayout.bringToFront();
	}

	@Override
	protected void onPostExecute(Void result) {
		finishLoading(result);
	}
}
