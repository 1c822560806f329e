/*
 * Loads data for the shipping address form by command name. The background step runs the request
 * for the first recognised command and returns its reply. The UI step hides the loading indicator
 * and hands that single reply to the handler of each recognised command in the same array.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class ShippingAddressLoadTask extends AsyncTask {
     final ShippingAddressActivity activity;

    /**
     * Saved so that applyShippingData, on the UI thread, knows which commands were asked.
     */
    private String params[];

     ShippingAddressLoadTask(
                             ShippingAddressActivity shippingAddressActivity) {
        super();
        activity = shippingAddressActivity;
    }

     protected String loadShippingData(String[] as) {
        params = as;
        String as1[] = as;
        int i = as1.length;
        // Returns on the first match, so one task makes at most one request. For example,
        // {"getDistributionType","getDefaultContact"} requests only distribution types, yet both
        // parse steps below receive that reply.
        for (int k=0; k < i;) {
            String s = as1[k];
            if (s.equalsIgnoreCase("getDistributionType"))
                return activity.requestDistributionTypes();
            if (s.equalsIgnoreCase("getDefaultContact"))
                return activity.requestContact();
            k++;
        }
        // Null when the array is empty or holds no known command; any handler called below then
        // receives null.
        return null;
    }

     protected void applyShippingData(String result) {
        activity.loadingHelper.hideLoading();
        String as[] = params;
        int len = as.length;
        for (int i = 0; i < len;) {
            String s = as[i];
            if (s.equalsIgnoreCase("getDistributionType"))
                activity.parseDistributionTypes(result);
            else if (s.equalsIgnoreCase("getDefaultContact"))
                activity.fillContact(result);
            i++;
        }
    }

     @Override
	protected Object doInBackground(Object[] params) {
        return loadShippingData((String[]) params);
    }

     @Override
	protected void onPostExecute(Object result) {
        applyShippingData((String) result);
    }

     @Override
	protected void onPreExecute() {
        activity.loadingHelper.showLoading();
    }
}
