package com.garbevia.phone;

import android.view.View;

class RetailToggleListener implements View.OnClickListener
{
	final RetailSaleFormActivity activity;
	
	RetailToggleListener(RetailSaleFormActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// A true hasLoaded hides the goods list and contact layout and shows the right arrow.
		// False shows both with the down arrow.
		activity.hasLoaded=!activity.hasLoaded;
		activity.goodsList.setVisibility(activity.hasLoaded?View.GONE:View.VISIBLE);
		if(activity.hasLoaded){
			if(activity.addContactLayout.getVisibility()!=View.GONE){
				activity.addContactLayout.setVisibility(View.GONE);
			}
		}
		if(!activity.hasLoaded){
			activity.addContactLayout.setVisibility(View.VISIBLE);
		}
		activity.arrowImage.setImageResource(activity.hasLoaded?R.drawable.fuxiao_arrow_right:R.drawable.fuxiao_arrow_down);
	}
}
