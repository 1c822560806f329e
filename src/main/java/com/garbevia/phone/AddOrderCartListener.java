package com.garbevia.phone;

import android.view.View;

class AddOrderCartListener implements View.OnClickListener
{
	final AddOrderActivity	activity;
	
	AddOrderCartListener(AddOrderActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// Navigation goes through the FrameActivityGroup singleton. The clicked view and the
		// activity are not used.
		FrameActivityGroup.getInstance().navigateTo(CartListActivity.class);
	}
}
