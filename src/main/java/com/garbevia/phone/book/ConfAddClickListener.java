/*
 * Holds its ConfAddActivity, but clicks on a view using this listener trigger no action.
 */
package com.garbevia.phone.book;

import android.view.View;

class ConfAddClickListener implements View.OnClickListener {

	final ConfAddActivity activity;

	ConfAddClickListener(ConfAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
	
}
