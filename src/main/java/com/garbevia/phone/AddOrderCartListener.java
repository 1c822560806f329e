package com.garbevia.phone;

import android.os.Bundle;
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
		// The legacy cart: items without an order type, as the wine lists add them.
		Bundle bundle = new Bundle();
		bundle.putString("orderType", "");
		FrameActivityGroup.getInstance().navigateToWithBundle(CartListActivity.class, bundle);
	}
}
