/*
 * Base for tab pages that sit inside a ViewFlipper. updateSelection maps a touch x-coordinate to
 * an equal-width tab slot. When the slot changes, it picks the forward or backward animation pair,
 * flips to that child and swaps the tab icon. Every page builds four rotation animations of 600
 * ms, all pivoting on ZkbrApplication.halfScreenWidth, so that value should be set before any page
 * is built.
 */
package com.garbevia.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.garbevia.phone.animation.Rotate3dAnimation;
import com.garbevia.phone.application.ZkbrApplication;

public abstract class BaseTabPage extends RelativeLayout {

	/**
	 * The first two arguments run from 0 to 90 for the outgoing view and from -90 to 0 for the
	 * incoming one; the backward pair uses the mirrored signs.
	 */
	private final Rotate3dAnimation forwardOutAnim = new Rotate3dAnimation(0, 90, 0, 0, ZkbrApplication.halfScreenWidth, 0);
	private final Rotate3dAnimation forwardInAnim = new Rotate3dAnimation(-90, 0, 0, 0, ZkbrApplication.halfScreenWidth, 0);
	private final Rotate3dAnimation backwardOutAnim;
	private final Rotate3dAnimation backwardInAnim;
	
	public BaseTabPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		forwardOutAnim.setDuration(600);
		forwardInAnim.setDuration(600);
		backwardOutAnim = new Rotate3dAnimation(0, -90, 0, 0, ZkbrApplication.halfScreenWidth, 0);
		backwardInAnim = new Rotate3dAnimation(90, 0, 0, 0, ZkbrApplication.halfScreenWidth, 0);
		backwardOutAnim.setDuration(600);
		backwardInAnim.setDuration(600);
	}

	/**
	 * iconResources must not be empty, because its length divides the width. The returned index is
	 * the caller's new selectedIndex.
	 */
	public int updateSelection(ViewFlipper flipper, ImageView icon, int selectedIndex, int[] iconResources, float x) {
		// Falls back to a width of 320 when the screen width is unknown
		int width = (ZkbrApplication.halfScreenWidth * 2) > 0 ? (ZkbrApplication.halfScreenWidth * 2) : 320;
		// Integer division runs before the result is widened to float. Example: width 720 with 4
		// icons gives 180.
		float itemWidth = width / iconResources.length;
		int index = 0;
		// With itemWidth 180 and x = 400, the test passes for i = 0 (400 > 180) and i = 1 (400 >
		// 360) but fails for i = 2 (400 > 540), so index is 2.
		for (int i = 0; i < iconResources.length - 1; ++i) {
			if (x > (i + 1) * itemWidth)
				index = i + 1;
		}

		// Touching the current slot changes nothing, so no animation and no icon change happen.
		if (selectedIndex != index) {
			// Moving to a lower index uses the forward pair and moving to a higher one uses the
			// backward pair. The animations must be set before setDisplayedChild so the flip uses
			// them.
			if (selectedIndex > index) {
				applyForwardAnimation(flipper);
			} else {
				applyBackwardAnimation(flipper);
			}
			flipper.setDisplayedChild(index);
			icon.setBackgroundResource(iconResources[index]);
		}
		return index;
	}
	
	public void applyForwardAnimation(ViewFlipper flipper) {
		flipper.setInAnimation(forwardInAnim);
		flipper.setOutAnimation(forwardOutAnim);
	}

	public void applyBackwardAnimation(ViewFlipper flipper) {
		flipper.setInAnimation(backwardInAnim);
		flipper.setOutAnimation(backwardOutAnim);
	}
}
