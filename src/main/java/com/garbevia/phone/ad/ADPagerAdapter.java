/*
 * Serves ADViewPager.itemViews to the support ViewPager: each page is the prebuilt view at that
 * index, added on instantiate and removed on destroy, and no state is saved.
 */
package com.garbevia.phone.ad;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ADPagerAdapter extends PagerAdapter {
	final ADViewPager pager;

	ADPagerAdapter(ADViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) pager.itemViews.get(arg1));
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		// Read live from itemViews, so the page count follows whatever parseAds has appended.
		return pager.itemViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView((View) pager.itemViews.get(arg1));
		return pager.itemViews.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page object is the view itself, so an identity comparison matches them.
		return arg0 == (arg1);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

}
