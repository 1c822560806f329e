package com.garbevia.phone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Opens the product list for the tapped category.
 */
class ShopStyleItemClickListener implements AdapterView.OnItemClickListener {
     final ShoppingActivity activity;

     ShopStyleItemClickListener(ShoppingActivity shoppingactivity) {
        super();
        activity = shoppingactivity;
    }

     @Override
	public void onItemClick(final AdapterView<?> adapterview, View view,
                            final int position, final long id) {
        View textView = view.findViewById(R.id.shop_style_tag);
        // Rows without shop_style_tag are ignored.
        if (textView != null) {
            // The category ID is the text of the tag view, not the adapter position or id.
            String categoryId = ((TextView) textView).getText().toString();
            Intent intent = new Intent(activity, ShoppingListActivity.class);
            intent.putExtra("categoryid", categoryId);
            activity.startActivity(intent);
            // Finishing removes this screen from the back stack, so Back does not return here.
            activity.finish();
            // Called after startActivity and finish so the slide-left animation replaces the
            // default transition.
            activity.overridePendingTransition(R.anim.push_left_in,
                                               R.anim.push_left_out);
        }
    }

}
