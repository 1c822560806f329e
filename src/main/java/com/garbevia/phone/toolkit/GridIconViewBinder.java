/*
 * Binds Drawable values to ImageViews for a SimpleAdapter. It returns false for null data,
 * non-Drawable data or views that are not ImageViews, which leaves that binding to SimpleAdapter's
 * default handling.
 */
package com.garbevia.phone.toolkit;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

/*
 * 将Drawable图标绑定到ImageView
 */
class GridIconViewBinder implements SimpleAdapter.ViewBinder {
	final ToolkitViewPager pager;

	GridIconViewBinder(ToolkitViewPager pager) {
		this.pager = pager;
	}

	public boolean setViewValue(View view, Object data,
			String textRepresentation) {

		if ((data == null) || !(view instanceof ImageView)) {
			return false;
		}

		if (data instanceof Drawable) {
			ImageView iv = (ImageView) view;
			iv.setImageDrawable((Drawable) data);
			return true;
		} else {
			return false;
		}
	}

}
