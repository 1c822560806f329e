/*
 * Fetches the manual transfer flag for the data-fee transfer screen when "getParam" is passed. On
 * the UI thread it stores the result in parameterValue and applies the transfer mode. With no
 * "getParam" entry, the current parameterValue is returned and neither field nor mode changes.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class ShopDataFeeTransferTask extends AsyncTask {
     final ShopDataFeeTransferActivity activity;

    String params[];

     ShopDataFeeTransferTask(
                             ShopDataFeeTransferActivity shopDataFeeTransferActivity) {
        super();
        activity = shopDataFeeTransferActivity;
    }

     @Override
	protected Object doInBackground(final Object[] params) {
        return runParam((String[]) params);
    }

     protected String runParam(String[] as) {
        params = as;
        String as1[] = as;
        int i = as1.length;
        // Starts from the stored value, so a run without "getParam" leaves the result equal to
        // what is already held.
        String value = activity.parameterValue;
        for (int j = 0; j < i; j++) {
            if (as1[j].equalsIgnoreCase("getParam"))
                value = activity.requestManualTransferFlag();
        }

        return value;
    }

     @Override
	protected void onPostExecute(final Object result) {
        handleParam((String) result);
    }

     protected void handleParam(final String result) {
        activity.loadingHelper.hideLoading();
        String[] as = params;
        int len = as.length;
        for (int i = 0; i < len; i++) {
            // Each "getParam" entry applies the same result again.
            if (as[i].equalsIgnoreCase("getParam")) {
                activity.parameterValue = result;
                activity.applyTransferMode(result);
            }
        }
    }

     @Override
	protected void onPreExecute() {
        activity.loadingHelper.showLoading();
    }
}
