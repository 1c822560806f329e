/*
 * Handles a tap on a grid cell whose layout holds hidden class name and title text views. Empty
 * slots are ignored; any other tap opens the named page through FrameActivityGroup and slides the
 * covers shut.
 */
package com.garbevia.phone.toolkit;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.R;

class AppClickListener implements AdapterView.OnItemClickListener {
	
	final ToolkitViewPager pager;

	AppClickListener(ToolkitViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		Log.d("mylog", "gridmain clicked!");
		
		TextView classNameText = (TextView) view.findViewById(R.id.item_classname);
		// Placeholder slots carry an empty class name, so tapping one does nothing.
		if (classNameText.getText().toString().length() == 0)return;
		
		TextView titleText = (TextView) view.findViewById(R.id.item_title);
		FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "1");
		FrameActivityGroup.getInstance().openPage(classNameText.getText().toString(), titleText.getText().toString());
		
		pager.slideCovers(true);
	}
}
