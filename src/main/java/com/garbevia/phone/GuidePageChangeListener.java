/*
 * Keeps the guide's page indicators in step with the ViewPager: on selection it records
 * currentPage, gives the selected indicator the focused drawable and every other indicator the
 * plain one.
 */
package com.garbevia.phone;

import android.support.v4.view.ViewPager;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final GuideActivity activity;
	
	GuidePageChangeListener(GuideActivity activity){
		this.activity = activity;
	}
	
	
	@Override
	public void onPageSelected(int page) {
		activity.currentPage = page;
		for (int i = 0; i < activity.indicators.length; i++) {
			activity.indicators[page]
					.setBackgroundResource(R.drawable.toolkit_indicator_focused);
			if (page != i)
			{
				activity.indicators[i]
						.setBackgroundResource(R.drawable.toolkit_indicator);
			}
		}
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
}
