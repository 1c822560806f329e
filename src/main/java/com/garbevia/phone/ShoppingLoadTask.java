package com.garbevia.phone;

import android.os.AsyncTask;
import android.view.View;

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
    // The layout is hidden only after the categories are shown.
    this.activity.progressLayout.setVisibility(View.INVISIBLE);
  }

  @Override
  protected void onPreExecute() {
    // bringToFront keeps the progress layout above the content while loading.
    this.activity.progressLayout.setVisibility(View.VISIBLE);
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
