/*
 * Click handler for a coupon row's refresh icon. It starts an endless linear rotation on the icon
 * and asks the adapter to reload the product image. The reload callback clears the rotation once a
 * drawable arrives.
 */
package com.garbevia.phone.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.garbevia.phone.R;

class CouponRefreshListener implements View.OnClickListener{
	final CouponStoreAdapter adapter;
	CouponRefreshListener(CouponStoreAdapter storeAdapter) {
		this.adapter = storeAdapter;
	}

	@Override
	public void onClick(View v) {
		Animation operatingAnim = AnimationUtils.loadAnimation(adapter.context, R.anim.auto_rotate);
		LinearInterpolator lin = new LinearInterpolator();
	    operatingAnim.setInterpolator(lin);
	    // One turn every 800 ms. The duration and interpolator set here override those in the
	    // auto_rotate resource.
	    operatingAnim.setDuration(800);
	    operatingAnim.setRepeatCount(Animation.INFINITE);
	    v.startAnimation(operatingAnim);
		// the refresh icon carries the product image view as its tag
		ImageView iv = (ImageView) v.getTag();
		// The image view's own tag is its URL, written by CouponStoreAdapter.getView, so the
		// reload uses the URL of the item the row currently shows.
		this.adapter.loadImageAnimated(iv, iv.getTag().toString(), v);
	}
}
