/*
 * On each click, opens the activity's store list popup as a drop-down anchored below storeBar.
 */
package com.garbevia.phone;

import android.view.View;

class DropDownClickListener implements View.OnClickListener {

	final StoreMapActivity activity;

	DropDownClickListener(StoreMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.storeListPopup.showAsDropDown(activity.storeBar);
	}
}
