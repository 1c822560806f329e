/*
 * ImageView subclass with no behavior of its own. With no one-argument constructor it can only be
 * built with an AttributeSet, such as from XML.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TBImageView extends ImageView {

	public TBImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	

	public TBImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
