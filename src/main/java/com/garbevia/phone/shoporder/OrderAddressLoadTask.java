/*
 * Loads the address screen's distribution types and default contact off the UI thread, then hands
 * each reply to the activity. doInBackground stores each reply in results at the same index as its
 * key, and onPostExecute walks the same keys to dispatch those stored replies, so the two arrays
 * must stay aligned. The loading dialog is shown before the run and hidden after it.
 */
package com.garbevia.phone.shoporder;

import android.os.AsyncTask;

class OrderAddressLoadTask extends AsyncTask<String, Integer, String> {
    final ShopOrderAddressActivity activity;
    private String[] keys;
    private String[] results;

    OrderAddressLoadTask(ShopOrderAddressActivity activityRef) {
        activity = activityRef;
    }

    @Override
    protected String doInBackground(String... params) {
        // Kept because onPostExecute receives only the null result and needs the keys to know
        // which replies to dispatch.
        keys = params;
        // Unrecognised keys leave a null slot; for example keys {"getDistributionType", "x"} give
        // {reply, null}, and the second slot is skipped on dispatch.
        results = new String[params.length];
        // Builds the reply for every recognised key and keeps it beside its key; the result itself is null.
        for (int i = 0; i < params.length; i++) {
            String key = params[i];
            // Keys are matched ignoring letter case, in this loop and in onPostExecute.
            if (key.equalsIgnoreCase("getDistributionType")) {
                results[i] = activity.requestDistributionTypes();
            } else if (key.equalsIgnoreCase("getDefaultContact")) {
                results[i] = activity.requestContact();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        activity.loadingDialog.hideLoading();

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (key.equalsIgnoreCase("getDistributionType")) {
                activity.onDistributionTypesLoaded(results[i]);
            } else if (key.equalsIgnoreCase("getDefaultContact")) {
                activity.onContactLoaded(results[i]);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }
}
