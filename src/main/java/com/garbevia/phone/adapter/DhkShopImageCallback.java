/*
 * Sets a loaded drawable on a shop row's image view. It skips the drawable when the view's String
 * tag names another URL because the row now shows a different product, or when the drawable is
 * null or has zero width.
 */
package com.garbevia.phone.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garbevia.phone.util.DrawableCallback;

class DhkShopImageCallback implements DrawableCallback{
	final DhkShopAdapter adapter;
	private final ImageView imageView;

	DhkShopImageCallback(DhkShopAdapter adapter,ImageView imageView){
		this.adapter=adapter;
		this.imageView=imageView;
	}
	
	@Override
	public void onLoaded(Drawable d, String imageUrl) {
		Object tag=imageView.getTag();
		if (tag instanceof String&&!tag.equals(imageUrl)) {
			return;
		}
		if (d != null&&d.getIntrinsicWidth()>0) {
			imageView.setImageDrawable(d);
		}
	}
	
}
