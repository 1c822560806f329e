package com.garbevia.phone.component;

import android.os.AsyncTask;

class UpgradeNoticeTask extends AsyncTask {
    final UpgradeNoticeLayout layout;

    UpgradeNoticeTask(UpgradeNoticeLayout upgradeNoticeLayout) {
        super();
        layout = upgradeNoticeLayout;
    }

    protected String fetchUpgradeNotice(Void avoid[]) {
        return layout.getUpgradeNoticeRequest();
    }

    protected void handleResult(String s) {
        super.onPostExecute(s);
        layout.showNotice(s);
    }

    // override methods
    @Override
    protected Object doInBackground(Object aobj[]) {
        return fetchUpgradeNotice((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {

    }
}
