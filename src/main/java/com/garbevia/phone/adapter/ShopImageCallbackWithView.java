/*
 * Delivers a reloaded shop image to its ImageView and stops the refresh icon's spin started by
 * RefreshClickListener.
 */
package com.garbevia.phone.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.garbevia.phone.util.DrawableViewCallback;

class ShopImageCallbackWithView implements DrawableViewCallback{
	final ShopAdapter adapter;
	private final ImageView imageView;
	
	ShopImageCallbackWithView(ShopAdapter adapter,ImageView imageView){
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onLoadedWithView(Drawable drawable, String url, View view) {
		// On a null or zero-width result the icon keeps spinning and the old image stays.
		if(drawable!=null && drawable.getIntrinsicWidth()>0){
			imageView.setImageDrawable(drawable);
			view.clearAnimation();
		}
	}
	
}
