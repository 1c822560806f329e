/*
 * Opens ShoppingListActivity for a tapped shop category. The category ID is read from the row's
 * shop_style_tag text view and passed through FrameActivityGroup in a bundle under "categoryid".
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ShopStyleItemClickListener implements AdapterView.OnItemClickListener {
     final ShoppingActivity activity;

     ShopStyleItemClickListener(ShoppingActivity shoppingActivity) {
        super();
        activity = shoppingActivity;
    }

     @Override
	public void onItemClick(final AdapterView<?> parent, View view,
                            final int position, final long id) {
        View textView = view.findViewById(R.id.shop_style_tag);
        // A row without that view is skipped, so tapping it does nothing.
        if (textView != null) {
            String categoryId = ((TextView) textView).getText().toString();
            // The list opens inside the shell and reads the category from its bundle.
            Bundle bundle = new Bundle();
            bundle.putString("categoryid", categoryId);
            FrameActivityGroup.getInstance().navigateToWithBundle(ShoppingListActivity.class, bundle);
        }
    }

}
