/*
 * Loads shopping-list data off the UI thread for FXPShopOrderShoppingListActivity. The activity's
 * loading dialog is shown before the work starts. fetchData runs the activity's request methods
 * chosen by the passed keys, and applyResult dismisses the dialog, hands the text to the
 * activity's parse methods and updates its load-complete state. The keys are kept in requestKeys
 * so applyResult can tell how to split the result.
 */
package com.garbevia.phone.shoporder;

import android.os.AsyncTask;

/**
 * 订货数据加载task
 */
class ShopOrderLoadTask extends AsyncTask {
  final FXPShopOrderShoppingListActivity activity;
  String[] requestKeys;

  ShopOrderLoadTask(FXPShopOrderShoppingListActivity activity) {
    this.activity = activity;
  }

  protected String fetchData(String... params) {
    this.requestKeys = params; // 记录请求参数
    String[] urls = params;
    String data = null;
    for (String u : urls) {
      if (u.equalsIgnoreCase("initData")) {
        // For "initData" the two responses are joined with "&&", which applyResult splits again;
        // with several keys, the data from the last matching key wins.
        data = this.activity.requestCategories()
            + "&&"
            + this.activity.requestAllProducts();
      } else if (u.equalsIgnoreCase("categoryIDByProducts")) {
        data = this.activity.requestCategoryProducts();
      } else if (u.equalsIgnoreCase("productFocus")) {
        data = this.activity.requestFocusProducts();
      } else if (u.equalsIgnoreCase("checkonProducts")) {
        data = this.activity.requestAllProducts();
      }
    }
    return data;
  }

  protected void applyResult(String result) {
    this.activity.loadingDialog.dismissLoading();
    // Any result that does not start with "{" marks the data as fully loaded, though it is still
    // passed on for parsing below.
    if (!result.startsWith("{")) {
      this.activity.isLoadComplete = true;
      this.activity.showLoadComplete();
    }
    
    String[] params = this.requestKeys;
    for (String key : params) {
      if (key.equalsIgnoreCase("initData")) {
        if (result.indexOf("&&") >= 0) {
          String[] data = result.split("&&", -1);
          String category = data[0];
          String product = data[1];
          this.activity.parseCategories(category);
          this.activity.parseProducts(product);
        }
      } else {
        this.activity.parseProducts(result);
      }
    }

    // Having fewer loaded products than the value of pageIndex also marks the list complete.
    if (this.activity.products.size() < Integer
        .valueOf(this.activity.pageIndex)) {
      this.activity.isLoadComplete = true;
      this.activity.showLoadComplete();
    }
  }

  @Override
  protected Object doInBackground(Object... params) {
    return this.fetchData((String[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    this.applyResult((String) result);
  }

  @Override
  protected void onPreExecute() {
    this.activity.loadingDialog.showLoading();
  }
}
