/*
 * Loads the store wallet off the UI thread: a loading dialog shows first, requestWallet runs in
 * the background, and back on the UI thread the dialog is hidden and the returned text goes to
 * showBalances.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class StoreBalanceLoadTask extends AsyncTask<Void, Void, String> {
  final StoreBalanceActivity activity;

  StoreBalanceLoadTask(StoreBalanceActivity storeBalanceActivity) {
    this.activity = storeBalanceActivity;
  }

  protected String loadContent(Void... params) {
    return this.activity.requestWallet();
  }

  protected void showResult(String contentJson) {
    this.activity.loadingDialog.hideLoading();
    this.activity.showBalances(contentJson);
  }

  @Override
  protected void onPreExecute() {
    this.activity.loadingDialog.showLoading();
  }

  @Override
  protected String doInBackground(Void... params) {
    return this.loadContent(params);
  }

  @Override
  protected void onPostExecute(String result) {
    this.showResult(result);
  }
}
