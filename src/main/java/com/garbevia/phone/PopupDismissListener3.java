package com.garbevia.phone;

import android.widget.PopupWindow;

class PopupDismissListener3 implements PopupWindow.OnDismissListener
{
	final ProductListActivity activity;
	
	PopupDismissListener3(ProductListActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * popupOpen stays in step with the popup however it was dismissed.
	 */
	public void onDismiss()
	{
		activity.popupOpen = false; 
	}
}
