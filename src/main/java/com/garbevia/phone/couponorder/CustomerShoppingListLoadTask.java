/*
 * Loads category and product data for the customer shopping list off the UI thread and hands the
 * raw strings to the activity's parsers. The request type passed to execute picks the calls.
 * "initData" fetches categories and products and joins them with "&&", "categoryIDByProducts"
 * fetches products through requestCategoryProducts, and "checkonProducts" fetches products through
 * requestProducts. It also flags the end of data through dataLoaded and onDataLoaded.
 */
package com.garbevia.phone.couponorder;

import android.os.AsyncTask;

/**
 * Async task for loading categories and products for the shopping list.
 */
class CustomerShoppingListLoadTask extends AsyncTask<String, Void, String> {

    final CustomerCouponOrderShoppingListActivity activity;
    String[] requestTypes;

    CustomerShoppingListLoadTask(CustomerCouponOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... urls) {
        return loadShoppingList(urls);
    }

    @Override
    protected void onPostExecute(String result) {
        this.showResult(result);
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }

    protected String loadShoppingList(String... urls) {
        this.requestTypes = urls;
        String query = null;
        // With more than one type, the last recognised one sets query; if no type is recognised,
        // the result stays null.
        for (String type : urls) {
            if (type.equalsIgnoreCase("initData")) {
                String catQurey = activity.requestCategories();
                query = catQurey + "&&" + activity.requestProducts();
            } else if (type.equalsIgnoreCase("categoryIDByProducts")) {
                query = activity.requestCategoryProducts();
            } else if (type.equalsIgnoreCase("checkonProducts")) {
                query = activity.requestProducts();
            }
        }
        return query;
    }

    protected void showResult(String resultData) {
        activity.loadingDialog.dismissLoading();
        // A result not starting with "{" counts as no more data. For example, an "initData" result
        // shaped "{...}&&{...}" passes this check, so paging stays on.
        if (!resultData.startsWith("{")) {
            activity.dataLoaded = true;
            activity.onDataLoaded();
        }

        for (String type : requestTypes) {
            if (type.equalsIgnoreCase("initData")) {
                if (resultData.indexOf("&&") >= 0) {
                    // Limit -1 keeps empty trailing parts, so "{...}&&" still yields two elements
                    // and the products part is "".
                    String[] datas = resultData.split("&&", -1);
                    String catResult = datas[0];
                    String proResult = datas[1];

                    activity.parseCategories(catResult);
                    activity.parseProducts(proResult);
                }
            } else {
                // Every type other than "initData" is parsed as products alone.
                activity.parseProducts(resultData);
            }
        }

        // Marks the list complete when fewer products exist than pageIndex; e.g. pageIndex 3 with
        // 2 items stops further paging.
        if (activity.productItems.size() < Integer.valueOf(activity.pageIndex)) {
            activity.dataLoaded = true;
            activity.onDataLoaded();
        }
    }
}
