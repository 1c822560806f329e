/*
 * Fetches bonus transfer applications in the background. The layout's loader is shown first and
 * dismissed before handleResponse receives the reply text on the UI thread.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;

class CustomerListBonusTransferApplyTask extends AsyncTask<Void,Void,String> {
    final CustomerListBonusTransferApplyLayout layout;
    CustomerListBonusTransferApplyTask(CustomerListBonusTransferApplyLayout layout) {
        super();
       this.layout=layout;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return layout.requestTransferApplies();
    }

    @Override
    protected void onPostExecute(String result) {
        layout.loader.dismissLoading();
        layout.handleResponse(result);

    }

    @Override
    protected void onPreExecute() {
        layout.loader.showLoading();
    }
}
