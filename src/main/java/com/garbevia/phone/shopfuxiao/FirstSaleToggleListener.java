package com.garbevia.phone.shopfuxiao;

import android.view.View;

import com.garbevia.phone.R;

class FirstSaleToggleListener implements View.OnClickListener {
    final AddCustomerFirstSaleFormActivity activity;

    FirstSaleToggleListener(AddCustomerFirstSaleFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When goodsCollapsed is true, the list and contact layout are hidden and the arrow points
        // right. When false, both are shown and the arrow points down.
        activity.goodsCollapsed = !activity.goodsCollapsed;
        activity.goodsListView.setVisibility(activity.goodsCollapsed ? View.GONE : View.VISIBLE);
        if (activity.goodsCollapsed && activity.addContactLayout.getVisibility() != View.GONE) {
            activity.addContactLayout.setVisibility(View.GONE);
        }
        if (!activity.goodsCollapsed) {
            activity.addContactLayout.setVisibility(View.VISIBLE);
        }

        activity.arrowImage.setImageResource(activity.goodsCollapsed ? R.drawable.fuxiao_arrow_right : R.drawable.fuxiao_arrow_down);
    }
}
