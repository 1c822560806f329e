/*
 * Applies an asynchronously loaded room picture to its ImageView, unless the view's tag now names
 * a different URL because it was reused for another room.
 */
package com.garbevia.phone.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garbevia.phone.util.DrawableCallback;

class HotelRoomImageCallback implements DrawableCallback {

	HotelRoomImageCallback(HotelRoomAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(Drawable arg0, String arg1) {
		Object tag = this.imageView.getTag();
		// A tag naming another URL means this result is stale; an untagged view accepts it.
		if (tag instanceof String && !tag.equals(arg1)) {
			return;
		}
		// Null or zero-width drawables are skipped.
		if(arg0!=null && arg0.getIntrinsicWidth()>0){
			this.imageView.setImageDrawable(arg0);
		}
	}

	final HotelRoomAdapter adapter;
	private final ImageView imageView;
}
