/*
 * Loads an upgrade notice from its layout on a background thread and passes the returned text to
 * the layout's showNotice on the UI thread. onPreExecute is empty, so no loading dialog is shown
 * while the notice loads.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;

class UpgradeNoticeTask extends AsyncTask {
    final UpgradeNoticeLayout layout;

    UpgradeNoticeTask(UpgradeNoticeLayout upgradeNoticeLayout) {
        super();
        layout = upgradeNoticeLayout;
    }

    protected String fetchUpgradeNotice(Void params[]) {
        return layout.requestUpgradeNotice();
    }

    protected void handleResult(String s) {
        super.onPostExecute(s);
        layout.showNotice(s);
    }

    // override methods
    @Override
    protected Object doInBackground(Object params[]) {
        return fetchUpgradeNotice((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {

    }
}
