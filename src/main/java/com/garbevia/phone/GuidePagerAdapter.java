/*
 * Serves the guide's prebuilt page views to a ViewPager from the activity's pageViews list: pages
 * are added to and removed from the pager by position, and each page's key object is the view
 * itself. Every callback logs its own name to standard output.
 */
package com.garbevia.phone;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePagerAdapter extends PagerAdapter {
	final GuideActivity activity;
	
	GuidePagerAdapter(GuideActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) activity.pageViews.get(arg1)); 
		System.out.println("destroyItem");
	}

	@Override
	public void finishUpdate(View arg0) {
		System.out.println("finishUpdate");
	}

	@Override
	public int getCount() {
		System.out.println("getCount");
		return activity.pageViews.size();
	}
	@Override
	public int getItemPosition(Object object) {   
		System.out.println("getItemPosition");
		return super.getItemPosition(object);   
	} 
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		 System.out.println("instantiateItem");
		 ((ViewPager) arg0).addView((View) activity.pageViews.get(arg1));
		 // Returning the view as the key lets isViewFromObject match pages by identity.
		 return activity.pageViews.get(arg1);
	
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		 System.out.println("isViewFromObject");
		 return arg0 == arg1;
	
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		 System.out.println("restoreState");
	
	}

	@Override
	public Parcelable saveState() {
		 System.out.println("saveState");
		 // Null means no pager state is saved, and restoreState ignores what it is given.
		 return null;
	
	}

	@Override
	public void startUpdate(View arg0) {
		 System.out.println("startUpdate");
	
	}
}
