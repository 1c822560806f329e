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
		// A true goodsCollapsed hides the goods list and contact layout and shows the right arrow.
		// False shows both with the down arrow.
		activity.goodsCollapsed=!activity.goodsCollapsed;
		activity.goodsList.setVisibility(activity.goodsCollapsed?View.GONE:View.VISIBLE);
		if(activity.goodsCollapsed){
			if(activity.addContactLayout.getVisibility()!=View.GONE){
				activity.addContactLayout.setVisibility(View.GONE);
			}
		}
		if(!activity.goodsCollapsed){
			activity.addContactLayout.setVisibility(View.VISIBLE);
		}
		activity.arrowImage.setImageResource(activity.goodsCollapsed?R.drawable.fuxiao_arrow_right:R.drawable.fuxiao_arrow_down);
	}
}
