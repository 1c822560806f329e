/*
 * Serves the pages held in the static ToolkitViewPager.pageLayouts list to a ViewPager. It adds a
 * page's view when the page is instantiated and removes it when the page is destroyed.
 */
package com.garbevia.phone.toolkit;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/*
 * 图标显示容器
 */
class ToolkitPagerAdapter extends PagerAdapter {
	
	final ToolkitViewPager pager;

	ToolkitPagerAdapter(ToolkitViewPager pager) {
		this.pager = pager;
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) ToolkitViewPager.pageLayouts.get(position));
	}

	public void finishUpdate(View container) {
	}

	public int getCount() {
		return ToolkitViewPager.pageLayouts.size();
	}

	public int getItemPosition(Object object) {
		// The default returns POSITION_UNCHANGED, so existing pages are kept on
		// notifyDataSetChanged.
		return super.getItemPosition(object);
	}

	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) ToolkitViewPager.pageLayouts.get(position));

		// The page view itself serves as the key object, which is why isViewFromObject can compare
		// by identity.
		return ToolkitViewPager.pageLayouts.get(position);
	}

	// 判断出去的view是否等于进来的view
	// 如果为true直接复用
	public boolean isViewFromObject(View container, Object object) {
		return container == object;
	}

	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View container) {

	}
}
