package com.garbevia.phone.shoporder;

import android.os.AsyncTask;

/**
 * Each key picks which request the activity builds and which callback receives the reply.
 */
class OrderAddressLoadTask extends AsyncTask<String, Integer, String> {
    final ShopOrderAddressActivity activity;
    private String[] keys;

    OrderAddressLoadTask(ShopOrderAddressActivity activityRef) {
        activity = activityRef;
    }

    @Override
    protected String doInBackground(String... params) {
        keys = params;
        // Returns at the first recognised key; with no recognised key the result is null.
        for (String key : params) {
            if (key.equalsIgnoreCase("getDistributionType")) {
                return activity.buildDistributionTypeRequest();
            } else if (key.equalsIgnoreCase("getDefaultContact")) {
                return activity.buildDefaultContactRequest();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // The loading dialog is hidden before the callbacks run, even on a null result.
        activity.loadingDialog.hideLoading();

        for (String key : keys) {
            if (key.equalsIgnoreCase("getDistributionType")) {
                activity.onDistributionTypesLoaded(result);
            } else if (key.equalsIgnoreCase("getDefaultContact")) {
                activity.onContactLoaded(result);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }
}
