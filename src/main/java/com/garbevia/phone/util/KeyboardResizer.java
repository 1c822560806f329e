package com.garbevia.phone.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the activity's content above the soft keyboard: on every layout pass the content is
 * resized to the visible part of the window.
 */
public class KeyboardResizer {
	private final View content;
	private int visibleHeight;

	private KeyboardResizer(Activity activity) {
		content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		content.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
	}

	public static void attach(Activity activity) {
		new KeyboardResizer(activity);
	}

	void onLayoutChanged() {
		Rect rect = new Rect();
		content.getWindowVisibleDisplayFrame(rect);
		int height = rect.bottom - rect.top;
		if (height > 0 && height != visibleHeight) {
			visibleHeight = height;
			content.getLayoutParams().height = height;
			content.requestLayout();
		}
	}
}
