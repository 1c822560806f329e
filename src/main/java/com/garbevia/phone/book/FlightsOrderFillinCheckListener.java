package com.garbevia.phone.book;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 
 * 
 *         根据勾选状态显示或隐藏
 *
 */
class FlightsOrderFillinCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final FlightsOrderFillinActivity activity;
	
	FlightsOrderFillinCheckListener(FlightsOrderFillinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// GONE is used rather than INVISIBLE, so the delivery tabs give up their layout space
		// while the box is unchecked and the views below move up.
		activity.deliveryTabs.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}
}
