/*
 * Delivers an asynchronously loaded shop item image to its ImageView, but only if the view still
 * shows that item.
 */
package com.garbevia.phone.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garbevia.phone.util.DrawableCallback;

class ShopImageCallback implements DrawableCallback{
	final ShopAdapter adapter;
	private final ImageView imageView;
	
	ShopImageCallback(ShopAdapter adapter,ImageView imageView){
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(Drawable drawable, String url) {
		Object tag = imageView.getTag();
		// A recycled row tagged with a different URL ignores the late result; a null or non-String
		// tag lets it through.
		if (tag instanceof String && !tag.equals(url)) {
			return;
		}
		if(drawable!=null && drawable.getIntrinsicWidth()>0){
			imageView.setImageDrawable(drawable);
		}
	}


}
