/*
 * Loads one page of category products on a background thread and applies it on the UI thread. A
 * response that does not start with "{" is taken as the end of the data: loading is marked done
 * and the footer is cleared. Otherwise the activity parses the response, hides the progress
 * layout, and marks loading done when it holds fewer products than a page.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.view.View;

final class DHKShoppingListLoadTask extends AsyncTask {
    DHKShoppingListLoadTask(DHKShoppingListActivity shoppingListActivity) {
        activity = shoppingListActivity;
    }

    protected String fetchList(Void params[]) {
        return activity.requestCategoryProducts();
    }

    protected void showList(String responseJSON) {
        // Any response that does not look like a JSON object stops paging.
        if (!responseJSON.startsWith("{")) {
            activity.loadingDone = true;
            activity.onLoadComplete();
            return;
        }

        activity.handleProductResponse(responseJSON);

        if (activity.progressLayout.getVisibility() == View.VISIBLE)
            activity.progressLayout.setVisibility(View.INVISIBLE);


        // pageSize is stored as a string and parsed here; with pageSize "20" and 15 products,
        // loadingDone becomes true and scrolling loads no more pages.
        if (activity.products.size() < Integer.valueOf(activity.pageSize).intValue()) {
            activity.loadingDone = true;
            activity.onLoadComplete();
        }
        super.onPostExecute(responseJSON);
    }

    protected Object doInBackground(Object params[]) {
        return fetchList((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        showList((String) result);
    }

    protected void onPreExecute() {
    }

    final DHKShoppingListActivity activity;
}
