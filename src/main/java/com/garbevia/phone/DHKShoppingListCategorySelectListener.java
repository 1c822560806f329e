/*
 * Handles taps in the shopping list's category popup: the tapped row's name and id views are read,
 * the choice is toasted, the name becomes the category label and the popup closes.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

final class DHKShoppingListCategorySelectListener implements AdapterView.OnItemClickListener {
    DHKShoppingListCategorySelectListener(DHKShoppingListActivity shoppingListActivity) {
        activity = shoppingListActivity;
    }

    /**
     * Shows the chosen category as "name:id", e.g. "Shoes:12", then updates the label and closes
     * the popup.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Both views come from the tapped row, so its layout must hold item_name and item_id; no
        // product fetch is started here, only the label changes.
        TextView textView = (TextView)view.findViewById(R.id.item_name);
        TextView idView = (TextView) view.findViewById(R.id.item_id);

        Toast.makeText(activity.context, (new StringBuilder()).append(textView.getText().toString()).append(":").append(idView.getText().toString()).toString(), Toast.LENGTH_SHORT).show();
        activity.categoryText.setText(textView.getText().toString());
        activity.categoryPopup.dismiss();
    }

    final DHKShoppingListActivity activity;
}
