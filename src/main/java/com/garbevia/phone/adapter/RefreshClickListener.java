/*
 * Handles taps on a shop row's refresh icon by spinning the icon without end and reloading the
 * row's image. The ImageView is taken from the icon's tag, and the URL from that image's tag.
 */
package com.garbevia.phone.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.garbevia.phone.R;

class RefreshClickListener implements View.OnClickListener{
	final ShopAdapter adapter;
	RefreshClickListener(ShopAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onClick(View view) {
		final Animation animation = AnimationUtils.loadAnimation(adapter.context, R.anim.auto_rotate);
        animation.setInterpolator(new LinearInterpolator());  //插值器
        animation.setDuration(800);  //动画的执行时间
        animation.setRepeatCount(Animation.INFINITE);  //动画重复的的次数

        view.startAnimation(animation); //给当前view添加动画效果
		ImageView iv = (ImageView)view.getTag();
		// Passes the spinning view along so ShopImageCallbackWithView can stop its animation once
		// a usable image arrives.
		adapter.loadImageWithIndicator(iv, iv.getTag().toString(), view);
	}
}
