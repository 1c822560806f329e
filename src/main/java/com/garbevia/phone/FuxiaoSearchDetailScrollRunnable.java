/*
 * Scrolls the given ScrollView when run, logging its top and bottom first.
 */
package com.garbevia.phone;

import android.util.Log;
import android.widget.ScrollView;

class FuxiaoSearchDetailScrollRunnable implements Runnable {
	final FuxiaoSearchDetailActivity activity;
	
	FuxiaoSearchDetailScrollRunnable(FuxiaoSearchDetailActivity activity, ScrollView v){
		this.activity = activity;
		this.scrollView = v;
	}
	
	private final ScrollView scrollView;

	@Override
	public void run() {
		Log.d("mylog", "scroll done: top:" + scrollView.getTop() + "; bottom:" + scrollView.getBottom());
		
	    // scrollBy is relative, so this moves down by getBottom() pixels from the current offset;
	    // ScrollView clamps the result to its content.
	    this.scrollView.scrollBy(0, scrollView.getBottom());
	}
}
