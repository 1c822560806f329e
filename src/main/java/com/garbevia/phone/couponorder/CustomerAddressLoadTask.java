/*
 * Loads one piece of address-form data off the UI thread. The string passed to execute picks the
 * distribution-type request or the default-contact request on the activity. The raw result goes
 * back to the matching activity handler on the UI thread, and the loading dialog stays up in
 * between.
 */
package com.garbevia.phone.couponorder;

import android.os.AsyncTask;

/**
 * Async task for loading address form data (distribution types or default contact).
 */
class CustomerAddressLoadTask extends AsyncTask<String, Void, String> {

    private String[] requestTypes;
    final CustomerCouponOrderAddressActivity activity;

    CustomerAddressLoadTask(CustomerCouponOrderAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... urls) {
        return loadAddressData(urls);
    }

    @Override
    protected void onPostExecute(String result) {
        applyLoadedData(result);
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }

    /**
     * Only the first recognised type is requested and its result returned; with no recognised type
     * the result is null and no handler runs afterwards.
     */
    protected String loadAddressData(String... urls) {
        // Kept so the UI-thread step can route the result, since AsyncTask makes this background
        // write visible to onPostExecute.
        requestTypes = urls;
        for (String type : urls) {
            if (type.equalsIgnoreCase("getDistributionType")) {
                return activity.requestDistributionTypes();
            } else if (type.equalsIgnoreCase("getDefaultContact")) {
                return activity.requestContact();
            }
        }
        return null;
    }

    protected void applyLoadedData(String resultData) {
        activity.loadingDialog.dismissLoading();
        // Each recognised type in the array gets the same result string, so with one type per
        // execute call the request and the handler match.
        for (String type : requestTypes) {
            if (type.equalsIgnoreCase("getDistributionType")) {
                activity.loadDistributionTypes(resultData);
            } else if (type.equalsIgnoreCase("getDefaultContact")) {
                activity.fillContactFromJson(resultData);
            }
        }
    }
}
