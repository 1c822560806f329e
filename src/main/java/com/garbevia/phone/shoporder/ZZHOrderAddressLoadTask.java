/*
 * Fetches distribution types or the default contact for the ZZH address activity in the background
 * and passes the reply to a parser. doInBackground returns on the first recognised key, so only
 * that request runs. onPostExecute gives the single result to the parser for each recognised key.
 */
package com.garbevia.phone.shoporder;

import android.os.AsyncTask;

class ZZHOrderAddressLoadTask extends AsyncTask<String, Integer, String> {
    final ZZHShopOrderAddressActivity activity;
    private String[] keys;

    ZZHOrderAddressLoadTask(ZZHShopOrderAddressActivity activityRef) {
        activity = activityRef;
    }

    @Override
    protected String doInBackground(String... params) {
        // Saved so that onPostExecute knows which parser to call.
        keys = params;
        for (String key : params) {
            if (key.equalsIgnoreCase("getDistributionType")) {
                return activity.requestDistributionTypes();
            } else if (key.equalsIgnoreCase("getDefaultContact")) {
                return activity.requestContact();
            }
        }
        // Reached only when no key is recognised.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        activity.loadingDialog.hideLoading();
        for (String key : keys) {
            if (key.equalsIgnoreCase("getDistributionType")) {
                activity.parseDistributionTypes(result);
            } else if (key.equalsIgnoreCase("getDefaultContact")) {
                activity.parseContact(result);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }
}
