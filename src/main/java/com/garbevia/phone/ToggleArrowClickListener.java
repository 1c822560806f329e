package com.garbevia.phone;

import android.view.View;

/**
 * 隐藏商品清单事件
 */
class ToggleArrowClickListener implements View.OnClickListener {
	final FuxiaoIntakeActivity activity;

	ToggleArrowClickListener(FuxiaoIntakeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// A true goodsCollapsed hides the goods list and contact view and shows the right arrow.
		// False shows both with the down arrow.
		activity.goodsCollapsed = !activity.goodsCollapsed;
		activity.goodsList
				.setVisibility(activity.goodsCollapsed ? View.GONE : View.VISIBLE);
		if (activity.goodsCollapsed
				&& activity.addContactView.getVisibility() != View.GONE) {
			activity.addContactView.setVisibility(View.GONE);
		}
		if (!activity.goodsCollapsed) {
			activity.addContactView.setVisibility(View.VISIBLE);
		}
		activity.arrowImage
				.setImageResource((activity.goodsCollapsed ? R.drawable.fuxiao_arrow_right
						: R.drawable.fuxiao_arrow_down));
	}
}
