/*
 * A plain RelativeLayout subclass whose constructors pass straight to the parent, one of them
 * taking attributes from XML.
 */
package com.garbevia.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MainGuideItemLayout extends RelativeLayout {

	private int itemMargin = 8;
	
	public MainGuideItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainGuideItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
