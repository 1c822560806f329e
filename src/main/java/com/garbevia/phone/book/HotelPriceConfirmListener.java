/*
 * Turns the two price seek-bar positions on the hotel search screen into a price-range label. It
 * writes that label to the price text of the selected tab, then closes the price popup.
 */
package com.garbevia.phone.book;

import android.view.View;

/** Applies the selected price range to the filter display. */
class HotelPriceConfirmListener implements View.OnClickListener {
    final HotelSearchActivity activity;

    HotelPriceConfirmListener(HotelSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Recompute [min, max] from seek-bar positions using the price step
        int minPrice = activity.minPriceBar.getProgress() == 0
                ? 0
                : activity.minPriceBar.getProgress() * activity.priceStep + activity.priceStep;
        // A bar at its maximum means no upper bound and maps to maxPriceLimit. Any other position
        // uses the same rule as the minimum, progress times step plus one step: progress 3 with
        // step 100 gives 400, and minimum progress 2 gives 300.
        int maxPrice = activity.maxPriceBar.getProgress() == activity.maxPriceBar.getMax()
                ? activity.maxPriceLimit
                : activity.maxPriceBar.getProgress() * activity.priceStep + activity.priceStep;
        String label;
        // Only when both ends sit at their bounds does the no-limit label appear. Otherwise the
        // label reads min-max, with the unlimited text in place of max when it equals
        // maxPriceLimit, e.g. 300 and the unlimited text.
        if (minPrice == 0 && maxPrice == activity.maxPriceLimit) {
            label = "价格不限";
        } else {
            String maxLabel = maxPrice == activity.maxPriceLimit ? "不限" : String.valueOf(maxPrice);
            label = minPrice + "-" + maxLabel;
        }
        // Tab index 0 updates the general price text; every other index updates the nearby price
        // text.
        if (activity.tabView.getSelectedIndex() == 0) {
            activity.generalPriceText.setText(label);
        } else {
            activity.nearbyPriceText.setText(label);
        }
        activity.pricePopup.dismiss();
    }
}
