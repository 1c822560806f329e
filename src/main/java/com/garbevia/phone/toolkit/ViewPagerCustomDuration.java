/*
 * A ViewPager whose page scrolling goes through DurationScroller. At construction it reads
 * ViewPager's private mScroller and static sInterpolator fields by reflection, then replaces the
 * scroller with one built on that same interpolator.
 */
package com.garbevia.phone.toolkit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/*
 * 可自定义滑动时间的ViewPager
 */
public class ViewPagerCustomDuration extends ViewPager {

    private DurationScroller scroller = null;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
    	initScroller();
    }

    private void initScroller() {
        try {
            // If a field lookup or the assignment throws, the exception is swallowed and the pager
            // keeps its stock scroller; get(null) works because sInterpolator is static.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            // 获得mScroller的属性
            mScroller.setAccessible(true);
            
            // 获得sInterpolator的属性
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            
            // 初始化了自定义的Scroller
            scroller = new DurationScroller(getContext(),
                    (Interpolator) sInterpolator.get(null));
            
            // 将滑动器替换成自定义的滑动器
            mScroller.set(this, scroller);
        } catch (Exception e) {
        }
    }
}
