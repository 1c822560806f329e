/*
 * Starts a ShopSaleFormTask with "getRecommendNOAndRegionLeft" when clicked, so the request runs
 * off the UI thread.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;

class ShopSaleRecommendListener implements View.OnClickListener {
    final AddCustomerShopSaleFormActivity activity;

    ShopSaleRecommendListener(AddCustomerShopSaleFormActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {
        // A fresh task is created on each click because an AsyncTask can run only once.
        new ShopSaleFormTask(activity).execute(new String[]{"getRecommendNOAndRegionLeft"});
    }
}
