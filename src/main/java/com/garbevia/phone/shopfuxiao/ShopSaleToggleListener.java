package com.garbevia.phone.shopfuxiao;

import android.view.View;

import com.garbevia.phone.R;

class ShopSaleToggleListener implements View.OnClickListener {
    final AddCustomerShopSaleFormActivity activity;

    ShopSaleToggleListener(AddCustomerShopSaleFormActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {
        activity.loadingProducts = !activity.loadingProducts;
        // 0 and 8 are View.VISIBLE and View.GONE: while loadingProducts is true the product list
        // and shipping layout are hidden and the arrow points right.
        int productVisible = 0;
        if (activity.loadingProducts) productVisible = 8;
        activity.productList.setVisibility(productVisible);
        if (activity.loadingProducts && activity.shippingLayout.getVisibility() != View.GONE) {
            activity.shippingLayout.setVisibility(View.GONE);
        }
        if (!activity.loadingProducts) activity.shippingLayout.setVisibility(View.VISIBLE);
        int arrowRes = activity.loadingProducts ? R.drawable.fuxiao_arrow_right : R.drawable.fuxiao_arrow_down;
        activity.arrowImage.setImageResource(arrowRes);
    }
}
