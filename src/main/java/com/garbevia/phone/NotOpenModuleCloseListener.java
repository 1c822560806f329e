/*
 * Finishes the not-open-module screen when the bound view is clicked.
 */
package com.garbevia.phone;

import android.view.View;

class NotOpenModuleCloseListener implements View.OnClickListener {
	final NotOpenModuleActivity activity;
	
	NotOpenModuleCloseListener(NotOpenModuleActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}

}
