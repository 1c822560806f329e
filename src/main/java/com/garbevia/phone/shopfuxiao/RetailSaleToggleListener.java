package com.garbevia.phone.shopfuxiao;

import android.view.View;

import com.garbevia.phone.R;

class RetailSaleToggleListener implements View.OnClickListener {
    final AddCustomerRetailSaleFormActivity activity;

    RetailSaleToggleListener(AddCustomerRetailSaleFormActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {
        activity.hasLoaded = !activity.hasLoaded;
        // 0 and 8 are View.VISIBLE and View.GONE: while hasLoaded is true the goods list and
        // shipping contact are hidden and the arrow points right.
        int visibility = 0;
        if (activity.hasLoaded) visibility = 8;
        activity.goodsListView.setVisibility(visibility);
        if (activity.hasLoaded && activity.shippingContactLayout.getVisibility() != View.GONE) {
            activity.shippingContactLayout.setVisibility(View.GONE);
        }
        if (!activity.hasLoaded) activity.shippingContactLayout.setVisibility(View.VISIBLE);
        int arrowRes = activity.hasLoaded ? R.drawable.fuxiao_arrow_right : R.drawable.fuxiao_arrow_down;
        activity.arrowImage.setImageResource(arrowRes);
    }
}
