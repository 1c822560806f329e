/*
 * Turns a touch on an image tab into a tab selection on the owning CustomImageTab, then passes the
 * tab's index and label to its listener.
 */
package com.garbevia.phone.component;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class ImageTabTouchListener implements View.OnTouchListener {

	final CustomImageTab parent;

	ImageTabTouchListener(CustomImageTab tab) {
		this.parent = tab;
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Container tags have the form "container" plus the index, e.g. "container2" gives 2, and
		// that tab's label is then found by the tag "txt2".
		int tabid = Integer.valueOf(view.getTag().toString().replace("container", ""));

		TextView txt = (TextView) view.findViewWithTag("txt" + tabid);

		// 如果该tab有内容则可以被选择
		if (parent.tabTitles[tabid].length() > 0) {
			parent.selectTab(tabid);
			
			if (parent.tabSelectedListener != null) {
				parent.tabSelectedListener.onItemSelect(tabid, txt.getText().toString());
			}
		}

		return false;
	}

}
