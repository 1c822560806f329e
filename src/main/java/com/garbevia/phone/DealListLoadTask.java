/*
 * Fetches the order list for the activity's current page on a background thread. It passes the
 * response to loadOrders on the UI thread and shows a loading dialog from start to finish.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

final class DealListLoadTask extends AsyncTask {
    DealListLoadTask(DealListActivity dealListActivity) {
        activity = dealListActivity;
    }

    protected String fetchDeals(Void params[]) {
        return activity.requestOrders();
    }

    protected void showDeals(String responseJSON) {
        activity.loadingDialog.dismissLoading();
        activity.loadOrders(responseJSON);
    }

    protected Object doInBackground(Object params[]) {
        return fetchDeals((Void[])params);
    }

    protected void onPostExecute(Object result) {
        showDeals((String)result);
    }

    protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }

    final DealListActivity activity;
}
