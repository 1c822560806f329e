/*
 * Completes a manual image reload. It sets the drawable on the row's ImageView and stops the
 * rotation on the refresh icon passed as view.
 */
package com.garbevia.phone.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

class StoreImageViewCallback implements DrawableViewCallback {
	private final ImageView imageView;
	final StoreAdapter adapter;
	
	StoreImageViewCallback(StoreAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onLoadedWithView(Drawable drawable, String url, View view) {
		if (drawable != null && drawable.getIntrinsicWidth() > 0) {
			this.imageView.setImageDrawable(drawable);
			// Reached only with a usable drawable, so after a failed load the icon keeps spinning.
			view.clearAnimation();
		}
	}
}
