/*
 * Puts an asynchronously loaded hotel picture on its ImageView, unless the view has since been
 * tagged with a different URL.
 */
package com.garbevia.phone.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garbevia.phone.util.DrawableCallback;

class HotelImageCallback implements DrawableCallback {

	HotelImageCallback(HotelListAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(Drawable arg0, String arg1) {
		Object tag = this.imageView.getTag();
		// A recycled row is tagged with its current URL, so a late result for an earlier item is
		// dropped. An untagged view accepts any result.
		if (tag instanceof String && !tag.equals(arg1)) {
			return;
		}
		// Null or zero-width drawables are ignored and leave the view unchanged.
		if(arg0!=null && arg0.getIntrinsicWidth()>0){
			this.imageView.setImageDrawable(arg0);
		}
	}

	final HotelListAdapter adapter;
	private final ImageView imageView;
}
