/*
 * Applies a category chosen in the popup: it toasts the row's name and id, puts the name in the
 * category field and closes the popup.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 分类点击监听器。
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final FXPShoppingListActivity activity;

	PopupItemClickListener(FXPShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View popupItemView, int position, long id) {
		// The name and id are read from the row's own text views rather than the adapter, so every
		// row layout must contain item_name and item_id.
		TextView txtName = (TextView) popupItemView.findViewById(R.id.item_name);
		TextView txtId = (TextView) popupItemView.findViewById(R.id.item_id);
		Toast.makeText(activity.context, txtName.getText().toString() + ":" + txtId.getText().toString(), Toast.LENGTH_SHORT).show();
		activity.categoryText.setText(txtName.getText().toString());
		activity.categoryPopup.dismiss();
	}
}
