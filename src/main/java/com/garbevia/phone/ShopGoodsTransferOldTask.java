/*
 * Fetches the manual transfer flag for the older goods transfer screen and shows the transfer page
 * for it. When "getParam" is passed, the background step stores the fetched flag in the activity
 * and returns it. The UI step hides the loading dialog and calls showTransferPage for each
 * "getParam" entry.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class ShopGoodsTransferOldTask extends AsyncTask {
     final ShopGoodsTransferOldActivity activity;

    String[] params;

     ShopGoodsTransferOldTask(
                              ShopGoodsTransferOldActivity shopGoodsTransferOldActivity) {
        super();
        activity = shopGoodsTransferOldActivity;
    }

     @Override
	protected Object doInBackground(final Object... params) {
        return runParam((String[]) params);
    }

     protected String runParam(final String... params_) {
        params = params_;
        for (String s : params_) {
            if (s.equalsIgnoreCase("getParam")) {
                // Unlike the other transfer tasks, the flag is written to the activity here on the
                // background thread, not in the UI step.
                activity.manualTransferFlag = activity.fetchTransferFlag();
            }
        }

        // Without "getParam", this returns the flag already held, and handleParam shows no page.
        return activity.manualTransferFlag;
    }

     @Override
	protected void onPostExecute(final Object result) {
        handleParam((String) result);
    }

     protected void handleParam(final String result) {
        activity.loadingDialog.hideLoading();
        String[] as = params;
        int len = as.length;
        for (int i = 0; i < len; i++) {
            if (as[i].equalsIgnoreCase("getParam"))
                activity.showTransferPage(result);
        }
    }

     @Override
	protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }
}
