package com.garbevia.phone.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.garbevia.phone.R;

// spins the clicked view and reloads the image of the ImageView stored in its tag
class DhkShopRotateClickListener implements View.OnClickListener{

	final DhkShopAdapter adapter;

	DhkShopRotateClickListener(DhkShopAdapter adapter){
		this.adapter=adapter;
	}

    @Override
    public void onClick(View v) {
    	
			// Reads the adapter's context at click time.
			Animation rotateAnim = AnimationUtils.loadAnimation(adapter.context, R.anim.auto_rotate);
			rotateAnim.setInterpolator(new LinearInterpolator());
			// 800 ms per turn, repeating without end. The spin lasts until the load callback clears
			// it.
			rotateAnim.setDuration(800);
			rotateAnim.setRepeatCount(Animation.INFINITE);
			v.startAnimation(rotateAnim);
			// The clicked view's tag must be an ImageView whose own tag is the image URL.
			// Otherwise the cast or toString fails.
			ImageView imageView=(ImageView)v.getTag();
			adapter.loadImageWithAnimation(imageView,imageView.getTag().toString(),v);
    	}
};
