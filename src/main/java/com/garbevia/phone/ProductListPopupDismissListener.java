/*
 * Clears the activity's popupOpen flag each time the popup is dismissed, however that happens.
 */
package com.garbevia.phone;

import android.widget.PopupWindow;

class ProductListPopupDismissListener implements PopupWindow.OnDismissListener
{
	final ProductListActivity activity;
	
	ProductListPopupDismissListener(ProductListActivity activity)
	{
		this.activity = activity;
	}
	
	public void onDismiss()
	{
		activity.popupOpen = false; 
	}
}
