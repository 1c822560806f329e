/*
 * Fetches customer-order product data off the UI thread and applies it to the activity:
 * onPreExecute shows the loading dialog, doInBackground passes the command strings to fetchData,
 * which calls the activity's request methods, and onPostExecute hands the response to
 * handleResult. The commands are kept in a field so handleResult routes the response by the same
 * names. Paging ends on a non-JSON response or when fewer products than pageIndex are held.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

final class DHKCustomerOrderLoadTask extends AsyncTask {
    DHKCustomerOrderLoadTask(DHKCustomerOrderShoppingListActivity productNavigationActivity) {
        activity = productNavigationActivity;
    }

    /**
     * If several commands are given, the last recognized one sets the response. "initData" joins
     * two responses with "&&".
     */
    protected String fetchData(String as[]) {
        String responseJSON = null;
        // Written on the background thread and read by handleResult on the UI thread after the
        // fetch ends.
        commands = as;
        for ( String cmdStr : as) {
            if (cmdStr.equalsIgnoreCase("initData"))
                responseJSON = activity.requestCategories() + "&&" + activity.requestAllProducts();
            else if (cmdStr.equalsIgnoreCase("categoryIDByProducts"))
                responseJSON = activity.requestCategoryProducts();
            else if (cmdStr.equalsIgnoreCase("productFocus"))
                responseJSON = activity.requestFocusProducts();
            else if (cmdStr.equalsIgnoreCase("checkonProducts"))
                responseJSON = activity.requestAllProducts();
        }

        return responseJSON;
    }

    protected void handleResult(String responseJSON) {
        activity.loadingDialog.dismissLoading();
        // A response not starting with "{" ends paging, but the command handlers below still
        // receive it.
        if (!responseJSON.startsWith("{")) {
            activity.loadingDone = true;
            activity.onLoadComplete();
        }

        for ( String cmdStr : commands) {
            if (cmdStr.equalsIgnoreCase("initData")) {
                // Splits on "&&", e.g. "cats&&prods". Neither part may itself contain "&&", or the
                // halves shift.
                if(responseJSON.indexOf("&&") >= 0) {
                    // The -1 limit keeps empty parts, so "cats&&" gives "cats" and an empty
                    // product string.
                    String initDatas[] = responseJSON.split("&&", -1);
                    String categoryJSON = initDatas[0];
                    String productJSON = initDatas[1];
                    activity.parseCategories(categoryJSON);
                    activity.handleProductResponse(productJSON);
                }
            } else {
                // Every command other than initData, unknown ones included, parses the whole
                // response as products.
                activity.handleProductResponse(responseJSON);
            }
        }

        // E.g. 3 products against a pageIndex of 5 marks loading done.
        if (activity.products.size() < Integer.valueOf(activity.pageIndex).intValue()) {
            activity.loadingDone = true;
            activity.onLoadComplete();
        }
    }

    protected Object doInBackground(Object params[]) {
        return fetchData((String[])params);
    }

    protected void onPostExecute(Object result) {
        handleResult((String)result);
    }

    protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }

    String commands[];
    final DHKCustomerOrderShoppingListActivity activity;
}
