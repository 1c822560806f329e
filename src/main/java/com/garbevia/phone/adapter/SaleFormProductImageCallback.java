/*
 * Delivers a drawable loaded by ImageLoader to one row's ImageView in SaleFormProductAdapter,
 * while guarding against rows recycled for another product.
 */
package com.garbevia.phone.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garbevia.phone.util.DrawableCallback;

class SaleFormProductImageCallback implements DrawableCallback{
	final SaleFormProductAdapter adapter;
	private final ImageView imageView;
	
	SaleFormProductImageCallback(SaleFormProductAdapter adapter,ImageView imageView){
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(Drawable drawable, String url) {
		Object tag = imageView.getTag();
		// A String tag other than url means the row was rebound after this load began, so the
		// stale image is dropped; a missing tag lets it through.
		if (tag instanceof String && !tag.equals(url)) {
			return;
		}
		// Null or zero-width drawables are ignored, leaving the current image in place.
		if(drawable!=null && drawable.getIntrinsicWidth()>0){
			imageView.setImageDrawable(drawable);
		}
	}

}
