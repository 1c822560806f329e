package com.garbevia.phone.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.garbevia.phone.R;

/**
 * Starts an endlessly repeating, evenly paced rotation on the clicked view. Each cycle lasts
 * 800 ms.
 */
class RotateClickListener implements View.OnClickListener {

	RotateClickListener(HonorAccountAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Animation  animRotate = AnimationUtils.loadAnimation(adapter.context, R.anim.auto_rotate);
    	//设置匀速旋转
		animRotate.setInterpolator(new LinearInterpolator());
		animRotate.setDuration(800);;
		//设置重复次数为无限次
		animRotate.setRepeatCount(Animation.INFINITE);
		 v.startAnimation(animRotate);
	}

	final HonorAccountAdapter adapter;
}
