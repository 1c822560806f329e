/*
 * On each page change, removes any open covers and stores the page index in the static
 * currentPage, which GridItemClickListener uses to offset positions. It then marks only the
 * matching indicator dot as focused.
 */
package com.garbevia.phone.toolkit;

import android.support.v4.view.ViewPager;

import com.garbevia.phone.R;

/*
 * 页面切换时更新对应的索引指示点
 */
class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final ToolkitViewPager pager;
	
	IndicatorPageChangeListener(ToolkitViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int currentItem) {
		ToolkitViewPager.removeCovers();
		ToolkitViewPager.currentPage = currentItem;
		for (int i = 0; i < pager.pointIndicators.length; i++) {
			pager.pointIndicators[currentItem]
					.setBackgroundResource(R.drawable.toolkit_indicator_focused);
			if (currentItem != i)
				pager.pointIndicators[i]
						.setBackgroundResource(R.drawable.toolkit_indicator);
		}
	}
}
