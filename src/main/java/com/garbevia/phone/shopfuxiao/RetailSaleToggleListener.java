/*
 * Collapses or expands the goods section of the retail sale form each time it is clicked. It flips
 * goodsCollapsed, then sets the goods list, the shipping contact layout and the arrow icon from
 * the new value. Example: from expanded, one click hides both views and shows the right arrow; a
 * second click shows both again with the down arrow.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;

import com.garbevia.phone.R;

class RetailSaleToggleListener implements View.OnClickListener {
    final AddCustomerRetailSaleFormActivity activity;

    RetailSaleToggleListener(AddCustomerRetailSaleFormActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {
        activity.goodsCollapsed = !activity.goodsCollapsed;
        // While goodsCollapsed is true the goods list and shipping contact are hidden and the arrow
        // points right.
        int visibility = View.VISIBLE;
        if (activity.goodsCollapsed) visibility = View.GONE;
        activity.goodsListView.setVisibility(visibility);
        // The shipping layout is hidden only when it is not already gone.
        if (activity.goodsCollapsed && activity.shippingContactLayout.getVisibility() != View.GONE) {
            activity.shippingContactLayout.setVisibility(View.GONE);
        }
        // Expanding always shows the shipping contact, even if it was hidden before the collapse.
        if (!activity.goodsCollapsed) activity.shippingContactLayout.setVisibility(View.VISIBLE);
        int arrowRes = activity.goodsCollapsed ? R.drawable.fuxiao_arrow_right : R.drawable.fuxiao_arrow_down;
        activity.arrowImage.setImageResource(arrowRes);
    }
}
