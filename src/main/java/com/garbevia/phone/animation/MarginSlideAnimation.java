/*
 * Slides a view in or out of a LinearLayout by animating its bottom margin from its current value
 * to either zero or minus the view's height, and hides the view once a slide-out ends. The
 * constructor picks the direction from the margin at that moment. Each frame, applyTransformation
 * writes the interpolated margin into the shared layout params and requests a new layout.
 */
package com.garbevia.phone.animation;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class MarginSlideAnimation extends Animation {

	private LinearLayout.LayoutParams layoutParams;
	private View view;
	private boolean hideOnEnd = false;
	private int startMargin;
	private int endMargin;
	private boolean finished = false;

	public MarginSlideAnimation(View v, int durationMillis) {
		setDuration(durationMillis);
		this.view = v;

		layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		hideOnEnd = layoutParams.bottomMargin == 0;
		startMargin = layoutParams.bottomMargin;
		// With a margin of 0 and a height of 120 the end is -120, so halfway through the margin is
		// -60; getHeight is 0 if the view has not been laid out yet.
		endMargin = this.startMargin == 0 ? 0 - v.getHeight() : 0;

		Log.d("myLog", "view.getHeight():" + v.getHeight() + "mMarginStart:"
				+ startMargin + ";mMarginEnd:" + endMargin);
		v.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		if (interpolatedTime < 1.0f) {
			int tempTopMargin = startMargin
					+ (int) ((endMargin - startMargin) * interpolatedTime);
			layoutParams.bottomMargin = tempTopMargin;
			view.requestLayout();
		} else if (!this.finished) {
			layoutParams.bottomMargin = endMargin;

			view.requestLayout();
			if (hideOnEnd) {
				view.setVisibility(View.GONE);
			}
			this.finished = true;
		}
	}
}
