/*
 * Runs the online-pay request on a background thread and shows its result on the UI thread, with a
 * progress dialog around the call. The response string goes unchanged to the activity's
 * showPayResult.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

final class FenvetixPayTask extends AsyncTask {
    FenvetixPayTask(DespositReturnFenvetixActivity despositReturnFenvetixActivity) {
        activity = despositReturnFenvetixActivity;
    }

    protected String requestPay(String as[]) {
        return activity.requestDecryptOnlinePay();
    }

    protected void showPayResult(String s) {
        activity.progressDialog.dismissLoading();
        activity.showPayResult(s);
    }

    protected Object doInBackground(Object aobj[]) {
        return requestPay((String[])aobj);
    }

    protected void onPostExecute(Object obj) {
        showPayResult((String)obj);
    }

    protected void onPreExecute() {
        activity.progressDialog.showLoading();
    }

    final DespositReturnFenvetixActivity activity;
}
