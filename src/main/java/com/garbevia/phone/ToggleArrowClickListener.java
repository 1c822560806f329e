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
		// isLoaded true means collapsed: goods list and contact view hidden with the right arrow.
		// False shows both with the down arrow.
		activity.isLoaded = !activity.isLoaded;
		activity.goodsList
				.setVisibility(activity.isLoaded ? View.GONE : View.VISIBLE);
		if (activity.isLoaded
				&& activity.addContactView.getVisibility() != View.GONE) {
			activity.addContactView.setVisibility(View.GONE);
		}
		if (!activity.isLoaded) {
			activity.addContactView.setVisibility(View.VISIBLE);
		}
		activity.arrowImage
				.setImageResource((activity.isLoaded ? R.drawable.fuxiao_arrow_right
						: R.drawable.fuxiao_arrow_down));
	}
}
