/*
 * Fetches category and product data for the shopping list in the background and feeds it to the
 * activity's parsers. The last recognised key sets the single result string. "initData" joins the
 * category and product replies with "&&" so that onPostExecute can split them. The finished flag
 * is set and the load-complete footer shown when the reply doesn't start with "{", or when fewer
 * products are held than pageIndex.
 */
package com.garbevia.phone.shoporder;

import android.os.AsyncTask;

class ShoppingListLoadTask extends AsyncTask<String, Integer, String> {
    final ShopOrderShoppingListActivity activity;
    String[] keys;

    ShoppingListLoadTask(ShopOrderShoppingListActivity activityRef) {
        activity = activityRef;
    }

    @Override
    protected String doInBackground(String... params) {
        keys = params;
        String result = null;
        for (String key : params) {
            if (key.equalsIgnoreCase("initData")) {
                // For example, replies A and B give "A&&B", which onPostExecute splits back into A
                // and B.
                result = activity.requestCategories() + "&&" + activity.requestAllProducts();
            } else if (key.equalsIgnoreCase("categoryIDByProducts")) {
                result = activity.requestCategoryProducts();
            } else if (key.equalsIgnoreCase("productFocus")) {
                result = activity.requestFocusProducts();
            } else if (key.equalsIgnoreCase("checkonProducts")) {
                result = activity.requestAllProducts();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        activity.loadingDialog.hideLoading();
        // A reply that does not start with "{" is taken to mean there is no more data.
        if (!result.startsWith("{")) {
            activity.loadingDone = true;
            activity.showLoadComplete();
        }
        for (String key : keys) {
            if (key.equalsIgnoreCase("initData")) {
                if (result.indexOf("&&") >= 0) {
                    // The -1 limit keeps empty trailing parts, so "A&&" still yields two entries
                    // and parts[1] is empty; only parts 0 and 1 are used.
                    String[] parts = result.split("&&", -1);
                    String categoryResult = parts[0];
                    String productResult = parts[1];
                    activity.parseCategories(categoryResult);
                    activity.parseProductList(productResult);
                }
            } else {
                activity.parseProductList(result);
            }
        }
        // For example, with pageIndex 3 and two products held, the list is marked finished.
        if (activity.products.size() < Integer.valueOf(activity.pageIndex)) {
            activity.loadingDone = true;
            activity.showLoadComplete();
        }
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }
}
