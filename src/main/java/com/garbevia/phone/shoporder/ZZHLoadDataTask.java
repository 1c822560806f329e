/*
 * Loads data for the shopping list in the background and hands the responses to the host's
 * parsers. With initData, the categories and all products are both fetched and joined with "&&";
 * each other action makes one product request. On the UI thread, an initData result is split apart
 * again and each part parsed into the host's lists. Loading is marked complete when the response
 * does not begin with "{" or when the product list is shorter than pageIndex.
 */
package com.garbevia.phone.shoporder;

import android.os.AsyncTask;

/**
 * AsyncTask for loading product data from the API.
 * Handles initialization data, paginated products, and category filtering.
 */
class ZZHLoadDataTask extends AsyncTask<String, Integer, String> {

    final ZZHShopOrderShoppingListActivity activity;

    /**
     * Actions passed to execute, stored so handleResult knows how to parse.
     */
    String[] requests;

    ZZHLoadDataTask(ZZHShopOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    protected String fetchData(String... actions) {
        this.requests = actions;
        String responseBody = null;

        // Without a break, every recognised action is requested and each replaces responseBody, so
        // only the last response remains.
        for (String action : actions) {
            if (action.equalsIgnoreCase("initData")) {
                // Initial load: get both categories and products
                String categoryResponse = activity.requestCategories();
                String productResponse = activity.requestAllProducts();
                // The separator must match the one handleResult splits on, where the first two
                // pieces are taken.
                responseBody = categoryResponse + "&&" + productResponse;
            } else if (action.equalsIgnoreCase("categoryIDByProducts")) {
                responseBody = activity.requestCategoryProducts();
            } else if (action.equalsIgnoreCase("productFocus")) {
                responseBody = activity.requestFocusProducts();
            } else if (action.equalsIgnoreCase("checkonProducts")) {
                responseBody = activity.requestAllProducts();
            }
        }

        return responseBody;
    }

    protected void handleResult(String result) {
        activity.loadingHelper.hideLoading();

        // Check if server returned an error message
        if (!result.startsWith("{")) {
            // Taken when the response does not start with "{", e.g. a plain message; loading is
            // marked complete, but the loop below still parses that text.
            activity.loadFinished = true;
            activity.showLoadComplete();
        }

        for (String action : requests) {
            if (action.equalsIgnoreCase("initData")) {
                // Parse combined category and product data
                if (result.indexOf("&&") >= 0) {
                    // Limit -1 keeps trailing empty pieces, so "cats&&" gives ["cats", ""] and
                    // index 1 exists even when the product part is empty.
                    String[] combinedParts = result.split("&&", -1);
                    String categoryJson = combinedParts[0];
                    String productJson = combinedParts[1];
                    activity.parseCategories(categoryJson);
                    activity.parseProductList(productJson);
                }
            } else {
                // Every action other than initData is parsed as a single product response.
                activity.parseProductList(result);
            }
        }

        // If fewer items loaded than expected, mark as complete
        if (activity.productItems.size() < Integer.valueOf(activity.pageIndex)) {
            // The comparison uses pageIndex, not a page size: at pageIndex 1 only an empty list (0
            // < 1) completes loading.
            activity.loadFinished = true;
            activity.showLoadComplete();
        }
    }

    @Override
    protected void onPreExecute() {
        // Shown before the background request; handleResult hides it first.
        activity.loadingHelper.showLoading();
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchData(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
}
