/*
 * Records the selected ad page in ADViewPager.currentIndex and highlights the matching indicator
 * dot, resetting every other dot to the plain indicator.
 */
package com.garbevia.phone.ad;

import android.support.v4.view.ViewPager;

import com.garbevia.phone.R;

class ADPageChangeListener implements ViewPager.OnPageChangeListener {
	final ADViewPager pager;
	ADPageChangeListener(ADViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onPageScrollStateChanged(int index) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

		// Stored so that nextPage advances from the page the user swiped to, not from the last
		// automatic step.
		pager.currentIndex = arg0;
		for (int i = 0; i < pager.pointViews.length; i++) {
			pager.pointViews[arg0]
					.setBackgroundResource(R.drawable.toolkit_indicator_focused);
			if (arg0 != i) {
				pager.pointViews[i]
						.setBackgroundResource(R.drawable.toolkit_indicator);
			}
		}
	}
}
