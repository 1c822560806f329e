/*
 * Fetches every order for the deal search screen in the background. On the UI thread it hands the
 * reply string to parseDeals, with the loading dialog shown before and hidden after.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class SearchDealTask extends AsyncTask {
     final SearchDealActivity activity;

     SearchDealTask(SearchDealActivity searchDealActivity) {
         super();
         activity = searchDealActivity;
    }

     @Override
	protected Object doInBackground(final Object... params) {
        // The Void[] cast works because SearchDealLoadClickListener passes a Void[] to execute.
        return loadDeals((Void[]) params);
    }

     protected String loadDeals(final Void... params) {
        return activity.requestAllOrders();
    }

     @Override
	protected void onPostExecute(final Object result) {
        showDeals((String) result);
    }

     protected void showDeals(final String result) {
        activity.loadingDialog.hideLoading();
        activity.parseDeals(result);
    }

     @Override
	protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }
}
