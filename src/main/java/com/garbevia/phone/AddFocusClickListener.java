/*
 * On a click, takes the clicked view's tag as the activity's selected product and starts a
 * background task running the "addProductFocus" action for it.
 */
package com.garbevia.phone;

import android.view.View;

class AddFocusClickListener implements View.OnClickListener
{
	final ProductListActivity activity;
	
	AddFocusClickListener(ProductListActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		// The view's tag must be a ProductItem, or the cast throws ClassCastException.
		activity.selectedProduct = (ProductItem) v.getTag();
		activity.productTask = new ProductListAsyncTask(activity);
		activity.productTask.execute("addProductFocus");
	}
}
