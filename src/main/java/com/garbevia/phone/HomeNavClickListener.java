/*
 * On a click, stores "0" under isFromHomePage in the frame group and navigates the frame group to
 * its own class.
 */
package com.garbevia.phone;

import android.view.View;

class HomeNavClickListener implements View.OnClickListener{
	final ProductListActivity activity;
	
	HomeNavClickListener(ProductListActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		FrameActivityGroup.getInstance().putStringExtra("isFromHomePage","0");
		FrameActivityGroup.getInstance().navigateTo(FrameActivityGroup.class);
	}
}
