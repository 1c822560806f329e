package com.garbevia.phone.shopfuxiao;

import android.view.View;

import com.garbevia.phone.R;

/**
 * Collapses or expands the product section of the shop sale form on each click. It flips
 * goodsCollapsed, then hides or shows the product list and the shipping layout and swaps the arrow
 * icon to match. Example: while expanded, a click hides both views and shows the right arrow; the
 * next click restores both with the down arrow.
 */
class ShopSaleToggleListener implements View.OnClickListener {
    final AddCustomerShopSaleFormActivity activity;

    ShopSaleToggleListener(AddCustomerShopSaleFormActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {
        activity.goodsCollapsed = !activity.goodsCollapsed;
        // While goodsCollapsed is true the product list and shipping layout are hidden and the
        // arrow points right.
        int productVisible = View.VISIBLE;
        if (activity.goodsCollapsed) productVisible = View.GONE;
        activity.productList.setVisibility(productVisible);
        // The shipping layout is hidden only when it is not already gone.
        if (activity.goodsCollapsed && activity.shippingLayout.getVisibility() != View.GONE) {
            activity.shippingLayout.setVisibility(View.GONE);
        }
        // Expanding always shows the shipping layout, whatever its state before the collapse.
        if (!activity.goodsCollapsed) activity.shippingLayout.setVisibility(View.VISIBLE);
        int arrowRes = activity.goodsCollapsed ? R.drawable.fuxiao_arrow_right : R.drawable.fuxiao_arrow_down;
        activity.arrowImage.setImageResource(arrowRes);
    }
}
