/*
 * Maps each of the three left-end buttons on the first-sale form to its own recommendation lookup.
 * Each one starts a background task whose key selects requestRecommendRegion1, 2 or 3, and the
 * reply is later handed to loadParentInfo.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;

import com.garbevia.phone.R;

class FirstSaleRecommendClickListener implements View.OnClickListener {
    final AddCustomerFirstSaleFormActivity activity;

    FirstSaleRecommendClickListener(AddCustomerFirstSaleFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A click from any other view id matches no case and does nothing. Each click builds a new
        // task, since an AsyncTask instance can be executed only once.
        switch (view.getId()) {
            case R.id.btn_leftend_a1: {
                FirstSaleSubmitTask submitTask = new FirstSaleSubmitTask(activity);
                submitTask.execute(new String[]{"getRecommendNOAndRegionLeftA1"});
                break;
            }

            case R.id.btn_leftend_a2: {
                FirstSaleSubmitTask submitTask = new FirstSaleSubmitTask(activity);
                submitTask.execute(new String[]{"getRecommendNOAndRegionLeftA2"});
                break;
            }

            case R.id.btn_leftend_a3: {
                FirstSaleSubmitTask submitTask = new FirstSaleSubmitTask(activity);
                submitTask.execute(new String[]{"getRecommendNOAndRegionLeftA3"});
                break;
            }
        }
    }
}
