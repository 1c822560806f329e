/*
 * Loading spinner. Each constructor adds one ImageView showing R.drawable.loading, sized to fill
 * this layout, then starts a rotation loaded from R.anim.auto_rotate on it.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbevia.phone.R;

public class TBProgressBar extends RelativeLayout {
	
	public TBProgressBar(Context context) {
		this(context,null);
	}
	
	public TBProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public TBProgressBar(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		ImageView imageView = new ImageView(context);
		// FILL_PARENT in both directions makes the image cover the whole layout, so the layout's
		// own size decides the spinner's size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		Drawable drawable = context.getResources().getDrawable(R.drawable.loading);
		imageView.setBackgroundDrawable(drawable);
		this.addView(imageView, params);
		final float pivotX = (float)drawable.getMinimumWidth() / 2;
		final float pivotY = (float)drawable.getMinimumHeight() / 2;
		Animation  rotateAnim = AnimationUtils.loadAnimation(context,R.anim.auto_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		// These three calls replace the resource's interpolator, duration and repeat count:
		// constant speed, 800 ms per cycle, repeating until the animation is cleared.
		rotateAnim.setInterpolator(lin);
		rotateAnim.setDuration(800);
		rotateAnim.setRepeatCount(Animation.INFINITE); 
		imageView.startAnimation(rotateAnim);
	}
}
