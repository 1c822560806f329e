package com.garbevia.phone.shopfuxiao;

import android.view.View;

import com.garbevia.phone.R;

/**
 * A true goodsCollapsed hides the goods list and shipping contact and shows the right arrow;
 * false shows both with the down arrow.
 */
class ToggleSectionClickListener implements View.OnClickListener {
  final AddCustomerUpGradeSaleFormActivity activity;

  ToggleSectionClickListener(AddCustomerUpGradeSaleFormActivity cs) {
    this.activity = cs;
  }

  @Override
  public void onClick(View v) {
    activity.goodsCollapsed = !activity.goodsCollapsed;
    activity.goodsList.setVisibility(activity.goodsCollapsed ? View.GONE : View.VISIBLE);
    if (activity.goodsCollapsed && activity.shippingContactLayout.getVisibility() != View.GONE) {
      activity.shippingContactLayout.setVisibility(View.GONE);
    }
    if (!activity.goodsCollapsed) {
      activity.shippingContactLayout.setVisibility(View.VISIBLE);
    }
    activity.arrowImage.setImageResource(activity.goodsCollapsed ? R.drawable.fuxiao_arrow_right
        : R.drawable.fuxiao_arrow_down);
  }
}
