package com.garbevia.phone;

import android.os.AsyncTask;

/**
 * Fetches categories off the UI thread and shows them, with the activity's progress layout
 * covering the screen during the load.
 */
class ShoppingLoadTask extends AsyncTask<Void,Void,String> {
  final ShoppingActivity activity;

  ShoppingLoadTask(ShoppingActivity shoppingActivity) {
    this.activity = shoppingActivity;
  }

  protected String loadContent(Void... params) {
    return this.activity.requestCategories();
  }

  protected void showResult(String contentJson) {
    super.onPostExecute(contentJson);
    this.activity.showCategories(contentJson);
    // 4 is View.INVISIBLE. The layout is hidden only after the categories are shown.
    this.activity.progressLayout.setVisibility(4);
  }

  @Override
  protected void onPreExecute() {
    // 0 is View.VISIBLE. bringToFront keeps the progress layout above the content while loading.
    this.activity.progressLayout.setVisibility(0);
    this.activity.progressLayout.bringToFront();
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
