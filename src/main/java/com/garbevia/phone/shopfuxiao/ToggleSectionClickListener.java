package com.garbevia.phone.shopfuxiao;

import android.view.View;

import com.garbevia.phone.R;

/**
 * isLoading acts as a collapsed flag. True hides the goods list and shipping contact and shows the
 * right arrow; false shows both with the down arrow.
 */
class ToggleSectionClickListener implements View.OnClickListener {
  final AddCustomerUpGradeSaleFormActivity activity;

  ToggleSectionClickListener(AddCustomerUpGradeSaleFormActivity cs) {
    this.activity = cs;
  }

  @Override
  public void onClick(View v) {
    activity.isLoading = !activity.isLoading;
    activity.goodsList.setVisibility(activity.isLoading ? View.GONE : View.VISIBLE);
    if (activity.isLoading && activity.shippingContactLayout.getVisibility() != View.GONE) {
      activity.shippingContactLayout.setVisibility(View.GONE);
    }
    if (!activity.isLoading) {
      activity.shippingContactLayout.setVisibility(View.VISIBLE);
    }
    activity.arrowImage.setImageResource(activity.isLoading ? R.drawable.fuxiao_arrow_right
        : R.drawable.fuxiao_arrow_down);
  }
}
