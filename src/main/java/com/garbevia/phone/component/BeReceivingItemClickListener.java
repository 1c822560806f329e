/*
 * Item click listener for the receiving order list; it keeps a reference to its layout but does
 * nothing when an item is tapped.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.AdapterView;

class BeReceivingItemClickListener implements AdapterView.OnItemClickListener {

	final BeReceivingLayout parent;

	BeReceivingItemClickListener(BeReceivingLayout layout) {
		this.parent = layout;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		 
	}

}
