/*
 * Fetches either the distribution types or the default contact for the address screen off the UI
 * thread, with the host's loading indicator shown meanwhile. The action strings passed to execute
 * choose both the request made in doInBackground and the host callback that receives the response
 * in onPostExecute.
 */
package com.garbevia.phone.shoporder;

import android.os.AsyncTask;

/**
 * AsyncTask for loading distribution types and default contact info.
 */
class DHKAddressLoadTask extends AsyncTask<String, Integer, String> {

    final DHKShopOrderAddressActivity activity;

    /**
     * Actions given to execute, kept so handleResult can route the response on the UI thread.
     */
    private String[] requests;

    DHKAddressLoadTask(DHKShopOrderAddressActivity activity) {
        this.activity = activity;
    }

    protected String fetchData(String... actions) {
        this.requests = actions;
        String responseBody = null;

        // The break means only the first recognised action is requested; if none matches, the
        // result is null.
        for (String action : actions) {
            if (action.equalsIgnoreCase("getDistributionType")) {
                responseBody = activity.requestDistributionTypes();
                break;
            } else if (action.equalsIgnoreCase("getDefaultContact")) {
                responseBody = activity.requestContact();
                break;
            }
        }

        return responseBody;
    }

    protected void handleResult(String result) {
        activity.loadingHelper.hideLoading();

        // Every recognised action in requests is handed the same result string, even though
        // fetchData fetched for only the first one.
        for (String action : requests) {
            if (action.equalsIgnoreCase("getDistributionType")) {
                activity.onDistributionTypesLoaded(result);
            } else if (action.equalsIgnoreCase("getDefaultContact")) {
                activity.onContactLoaded(result);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground; handleResult hides the indicator again.
        activity.loadingHelper.showLoading();
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchData(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
}
