/*
 * Puts an asynchronously loaded ad image into the ImageView it was created for; ADViewPager makes
 * one per ad image.
 */
package com.garbevia.phone.ad;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garbevia.phone.util.DrawableCallback;

class ADImageCallback implements DrawableCallback {
	final ADViewPager pager;
	private final ImageView imageView;

	ADImageCallback(ADViewPager pager, ImageView imageView) {
		this.pager = pager;
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(Drawable drawable, String url) {
		// A null or zero-width drawable is skipped, leaving the view's current image.
		if (drawable != null && drawable.getIntrinsicWidth() > 0) {
			imageView.setImageDrawable(drawable);
		}
	}

}
