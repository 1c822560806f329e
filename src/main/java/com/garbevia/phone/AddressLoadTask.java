/*
 * Loads address-screen data on a background thread for the given command names while a loader is
 * shown. doInBackground sends the request for the first command it recognizes and returns that
 * response. onPostExecute hides the loader and passes that one response to the handler of each
 * recognized command in the array. Command names are matched ignoring case.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

final class AddressLoadTask extends AsyncTask {
    AddressLoadTask(DHKCustomerOrderAddressActivity addressActivity) {
        activity = addressActivity;
    }

    /**
     * Returns at the first recognized command, so later entries make no request; returns null when
     * no entry matches.
     */
    protected String fetchData(String as[]) {
        // The commands are kept so that applyResult, which runs on the UI thread, sees the same
        // names.
        commands = as;
        for(int i = 0; i < as.length; i++) {
            String cmdStr = as[i];
            if(cmdStr.equalsIgnoreCase("getDistributionType"))
                return activity.requestDistributionTypes();
            if(cmdStr.equalsIgnoreCase("getDefaultContact"))
                return activity.requestContact();
        }

        return null;
    }

    protected void applyResult(String responseJson) {
        activity.loader.dismissLoading();
        for(int i = 0; i < commands.length; i++) {
            String cmdStr = commands[i];

            if(cmdStr.equalsIgnoreCase("getDistributionType"))
            {
                activity.onDistributionTypesLoaded(responseJson);
                continue;
            }
            if(cmdStr.equalsIgnoreCase("getDefaultContact"))
                activity.onContactLoaded(responseJson);
        }
    }

    protected Object doInBackground(Object params[]) {
        return fetchData((String[])params);
    }

    protected void onPostExecute(Object result) {
        applyResult((String)result);
    }

    protected void onPreExecute() {
        activity.loader.showLoading();
    }

    private String commands[];
    final DHKCustomerOrderAddressActivity activity;
}
