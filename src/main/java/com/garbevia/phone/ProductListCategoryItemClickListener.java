/*
 * Switches the product list to a tapped category: it resets paging and the shown products, reads
 * the category id and name from the row, starts a category product request and closes the popup.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ProductListCategoryItemClickListener implements AdapterView.OnItemClickListener
{
	final ProductListActivity activity;
	
	ProductListCategoryItemClickListener(ProductListActivity activity)
	{
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		TextView categoryNameView = (TextView)view.findViewById(R.id.item_name);
		TextView categoryNumView = (TextView)view.findViewById(R.id.item_id);
        
		activity.pageIndex = 1;
		activity.products.clear();
		activity.footerText.setText("获取更多...");
		// The id text must parse as a long; otherwise NumberFormatException stops the handler
		// after the list has already been cleared.
		activity.categoryId = Long.parseLong(categoryNumView.getText().toString());
		activity.productTask = new ProductListAsyncTask(activity);
		activity.taskAction = "categoryIDByProducts";
    	activity.productTask.execute(activity.taskAction);
        activity.categoryText.setText(categoryNameView.getText().toString());
        
        activity.categoryPopup.dismiss();
	}
}
