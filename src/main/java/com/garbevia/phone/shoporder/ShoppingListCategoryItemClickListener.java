/*
 * On a category row tap, switches the activity to that category: paging restarts at page 1, a
 * fresh load task runs the categoryIDByProducts action, and the category label is set before the
 * popup is dismissed.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garbevia.phone.R;

class ShoppingListCategoryItemClickListener implements AdapterView.OnItemClickListener {

	final FXPShopOrderShoppingListActivity activity;
	
	ShoppingListCategoryItemClickListener(
			FXPShopOrderShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		TextView itemName = (TextView) v.findViewById(R.id.item_name);
		TextView itemId = (TextView) v.findViewById(R.id.item_id);
		
		activity.pageIndex = 1;
		// The row's item_id text must hold a decimal long, since it is parsed straight into
		// categoryId.
		activity.categoryId = Long.parseLong(itemId.getText().toString());
		activity.loadingMsg.setText("下拉加载更多..");
		activity.isLoadComplete = false;
		activity.loadTask = new ShopOrderLoadTask(activity);
		activity.currentAction = "categoryIDByProducts";
		activity.loadTask.execute(activity.currentAction);
		
		activity.categoryText.setText(itemName.getText().toString());
		activity.categoryPopup.dismiss();

	}

}
