/*
 * Back-button click listener for the common header; each click sets the FrameActivityGroup
 * instance's "isFromHomePage" string extra to "0".
 */
package com.garbevia.phone.component;

import android.view.View;

import com.garbevia.phone.FrameActivityGroup;

class HeadBackClickListener implements View.OnClickListener {

	final CommonHeadBackLayout parent;

	HeadBackClickListener(CommonHeadBackLayout layout) {
		this.parent = layout;
	}

	public void onClick(View view) {
		FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
	}
}
