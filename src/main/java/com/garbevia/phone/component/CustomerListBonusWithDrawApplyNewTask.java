/*
 * Fetches bonus withdrawal applications for the New layout off the UI thread. The progress helper
 * is shown before the request and dismissed before parseResult handles the reply text.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;

class CustomerListBonusWithDrawApplyNewTask extends AsyncTask<Void, Void, String> {
    final CustomerListBonusWithDrawApplyNewLayout layout;

    CustomerListBonusWithDrawApplyNewTask(CustomerListBonusWithDrawApplyNewLayout layout) {
        super();
        this.layout = layout;

    }

    @Override
    protected String doInBackground(Void... params) {

        return layout.requestWithdrawApplies();
    }

    @Override
    protected void onPostExecute(String result) {
        layout.progressHelper.dismissLoading();
        layout.parseResult(result);

    }

    @Override
    protected void onPreExecute() {
        layout.progressHelper.showLoading();
    }
}
