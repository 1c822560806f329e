/*
 * Passes each click to the activity's toggleCategoryPopup, along with the clicked view.
 */
package com.garbevia.phone;

import android.view.View;

class PopStateClickListener implements View.OnClickListener
{
	final ProductListActivity activity;
	
	PopStateClickListener(ProductListActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) 
	{
		activity.toggleCategoryPopup(v);				
	}
}
