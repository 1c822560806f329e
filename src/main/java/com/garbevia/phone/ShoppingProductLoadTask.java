/*
 * Loads data for the shopping list off the UI thread. doInBackground passes each command word to
 * loadData, which calls the matching request on the activity. onPostExecute hands the text to
 * showData, which parses categories and products into the activity and decides when paging ends.
 * The commands array is kept so showData knows how to split the result.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class ShoppingProductLoadTask extends AsyncTask<String,Void,String> {
  String[] commands;
  final ShoppingListActivity activity;

  ShoppingProductLoadTask(ShoppingListActivity shoppingListActivity) {
    this.activity = shoppingListActivity;
  }

  protected String loadData(String... args) {
    this.commands = args;

    String result = null;

    int i = args.length;
    for (int j = 0; j < i; ++j) {
      String cmd = args[j];
      if (cmd.equalsIgnoreCase("initData")) {
        String categories = this.activity.requestCategories();
        String homeProduts = this.activity.requestAllProducts();
        // Each command overwrites result, so only the last command's text is returned; initData
        // joins the categories and products responses with "&&".
        result = categories + "&&" + homeProduts;
      } else if (cmd.equalsIgnoreCase("categoryIDByProducts")) {
        result = this.activity.requestCategoryProducts();
      } else if (cmd.equalsIgnoreCase("productFocus")) {
        result = this.activity.requestFocusProducts();
      } else if (cmd.equalsIgnoreCase("checkonProducts")) {
        result = this.activity.requestAllProducts();
      }
    }
    return result;
  }

  protected void showData(String result) {
    this.activity.loadingDialog.hideLoading();
    if (!result.startsWith("{")) {
      this.activity.loadComplete = true;
      this.activity.showLoadComplete();
    }

    String[] arrayOfStrings = this.commands;
    for (String cmd : arrayOfStrings) {
      if (cmd.equalsIgnoreCase("initData")) {
        // categories and products come joined by "&&"
        if( result.indexOf("&&") >= 0 ) {
          String categories = result.split("&&", -1)[0];
          // The -1 limit keeps trailing empty parts, so "cats&&" yields ["cats", ""] and index 1
          // exists.
          String homeProduts = result.split("&&", -1)[1];
          this.activity.parseCategories(categories);
          this.activity.parseProducts(homeProduts);
        }
      } else {
          this.activity.parseProducts(result);
      }
    }

    // For example, with pageIndex 1 and no parsed items, 0 < 1 marks the list complete.
    if( this.activity.productItems.size() < Integer.valueOf(this.activity.pageIndex))
    {
      this.activity.loadComplete = true;
      this.activity.showLoadComplete();
    }
  }

  @Override
  protected void onPreExecute() {
    this.activity.loadingDialog.showLoading();
  }

  @Override
  protected String doInBackground(String... params) {
    return this.loadData(params);
  }

  @Override
  protected void onPostExecute(String result) {
    this.showData(result);
  }
}
