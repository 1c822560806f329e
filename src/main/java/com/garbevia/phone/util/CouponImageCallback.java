/*
 * Puts an asynchronously loaded coupon image into one ImageView, unless that view has meanwhile
 * been retagged with another URL by a recycled row.
 */
package com.garbevia.phone.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class CouponImageCallback implements DrawableCallback {
	private final ImageView imageView;
	final CouponStoreAdapter adapter;
	
	CouponImageCallback(CouponStoreAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(Drawable drawable, String url) {
		Object tag = this.imageView.getTag();
		// A null or non-String tag does not block the update. Only a differing String URL does.
		if (tag instanceof String && !tag.equals(url)) {
			return;
		}
		// A drawable with no intrinsic width is ignored, and the current image stays.
		if (drawable != null && drawable.getIntrinsicWidth() > 0) {
			this.imageView.setImageDrawable(drawable);
		}
	}

}
