/*
 * Fetches a page of category products in the background. On the UI thread it either adds them to
 * the list or marks loading as done.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.view.View;

/**
 * 商品内容过滤列表加载任务。
 */
class LoadShoppingListTask extends AsyncTask<Void, Void, String> {
	final FXPShoppingListActivity activity;

	LoadShoppingListTask(FXPShoppingListActivity activity) {
		this.activity = activity;
	}

	protected String fetchShoppingList(Void... params) {
		return activity.requestCategoryProducts();
	}

	protected void showShoppingList(String result) {
		// A reply not starting with "{" is not parsed; loadingDone is set and the footer shown. A
		// null result throws here.
		if (!result.startsWith("{")) {
			activity.loadingDone = true;
			activity.onLoadComplete();
		} else {
			activity.loadProducts(result);
			if (activity.progressLayout.getVisibility() == View.VISIBLE) {
				activity.progressLayout.setVisibility(View.INVISIBLE);
			}
			// Fewer products than pageSize marks the last page: with pageSize "10" and 7 products,
			// loadingDone becomes true and the footer shows completion. A pageSize that is not
			// numeric throws here.
			if (activity.products.size() < Integer
					.valueOf(activity.pageSize).intValue()) {
				activity.loadingDone = true;
				activity.onLoadComplete();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchShoppingList(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showShoppingList(result);
	}

	@Override
	protected void onPreExecute() {
	}
}
