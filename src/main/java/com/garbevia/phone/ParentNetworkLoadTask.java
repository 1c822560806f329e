/*
 * Refreshes the distributor tree. The background step stores the network response on the activity,
 * and the UI step parses it into nodes, gives them to the adapter and hides the progress layout
 * shown in onPreExecute. The result string is always null; the data passes through the activity's
 * responseJson field.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.view.View;

class ParentNetworkLoadTask extends AsyncTask<Void, Void, String> {

	final ParentNetworkActivity activity;

	ParentNetworkLoadTask(ParentNetworkActivity activity) {

		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {

		return loadParents(params);
	}

	protected String loadParents(Void... params) {

		activity.responseJson = activity.requestNetwork();

		return null;
	}

	@Override
	protected void onPostExecute(String result) {

		updateView(result);

	}

	protected void updateView(String result) {

		super.onPostExecute(result);

		activity.parseNodes();

		activity.adapter.setNodes(activity.nodes);

		activity.adapter.notifyDataSetChanged();

		activity.progressLayout.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onPreExecute() {

		activity.progressLayout.setVisibility(View.VISIBLE);

		// Raises the progress layout above its siblings so the tree does not cover it.
		activity.progressLayout.bringToFront();

	}

}
