/*
 * Holds the icon and title views of one tree row while TreeAdapter.getView fills them.
 */
package com.garbevia.phone.util;

import android.widget.ImageView;
import android.widget.TextView;

class TreeItemHolder {
	public ImageView iconView;
	public TextView titleView;
	final TreeAdapter adapter;

	TreeItemHolder(TreeAdapter adapter) {
		this.adapter = adapter;
	}
}
