/*
 * Completes a refresh: for a non-null drawable with positive width it sets the image and clears
 * the animation on view. Otherwise neither changes, so the refresh icon keeps spinning.
 */
package com.garbevia.phone.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.garbevia.phone.util.DrawableViewCallback;

class DhkShopImageWithViewCallback implements DrawableViewCallback{
	final DhkShopAdapter adapter;
	private final ImageView imageView;

	DhkShopImageWithViewCallback(DhkShopAdapter adapter,ImageView imageView){
		this.adapter=adapter;
		this.imageView=imageView;
	}

	@Override
	public void onLoadedWithView(Drawable d, String imageUrl, View view) {
		if (d != null&&d.getIntrinsicWidth()>0) {
			imageView.setImageDrawable(d);
			view.clearAnimation();
		}
	}
	
}
