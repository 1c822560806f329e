/*
 * Sets a loaded photo on its ImageView when the drawable is non-null and has a positive width.
 */
package com.garbevia.phone.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garbevia.phone.util.DrawableCallback;

class HotelPhotoImageCallback implements DrawableCallback {

	HotelPhotoImageCallback(HotelPhotoAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(Drawable arg0, String arg1) {
		if(arg0!=null && arg0.getIntrinsicWidth()>0){
			this.imageView.setImageDrawable(arg0);
		}
	}

	final HotelPhotoAdapter adapter;
	private final ImageView imageView;
}
