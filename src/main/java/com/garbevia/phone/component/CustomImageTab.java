/*
 * Strip of up to four image tabs, each with a caption. Its child views are found by the tags
 * "container", "tab" and "txt" plus the index. The constructor reads the tab count from a styled
 * attribute, caps it at four and inflates one of two layouts. setTabTitles fills or pads the
 * titles, selects tab 0 and then binds an ImageTabTouchListener to each container. selectTab
 * repaints every tab, so it needs titles set first: a null title fails at length().
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.StyleableAttrs;

import java.util.ArrayList;

public class CustomImageTab extends LinearLayout {

	Context context = null;
	int selectedTab = 0;
	int tabCount = 4;
	int itemCount = 0;
	/**
	 * Sized with the starting value of 4 before the constructor reads the attribute. Because
	 * tabCount is then capped at 4, every index used later fits.
	 */
	String[] tabTitles = new String[tabCount];
	ItemSelectListener tabSelectedListener = null;

	/** 初始化ImageTab组件
	 * @param context
	 */
	public CustomImageTab(Context context) {
		this(context, null);
	}

	/** 初始化ImageTab组件
	 * @param context
	 * @param attrs
	 */
	public CustomImageTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;

		// 获取xml属性
		int[] mDefStyle = StyleableAttrs.SingleSpinner;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, mDefStyle);
		
		// the layouts hold at most four tabs
		tabCount = Math.min(typedArray.getInt(0, 4), 4);
		typedArray.recycle();
		
		// Any count below four inflates the alternate layout, which must still provide the tagged
		// views for each index below tabCount.
		if (tabCount < 4) {
			// 加载layout
			LayoutInflater.from(this.context).inflate(R.layout.custom_image_tab2, this, true);	
		} else {
			// 加载layout
			LayoutInflater.from(this.context).inflate(R.layout.custom_image_tab, this, true);
		}
	}
	
	/** 为tab选中事件绑定事件处理器
	 */
	private void bindTouchListeners() {
		int index = 0;
		for (index = 0; index < tabCount; index++) {
			// findViewWithTag returns null for a missing tag, so the next call would throw if the
			// layout lacks "container" plus the index.
			ViewGroup container = (ViewGroup) findViewWithTag("container" + index);
			container.setOnTouchListener(new ImageTabTouchListener(this));
		}
	}
	
	/** 选中指定Tab项
	 * @param tabIndex
	 */
	void selectTab(int tabIndex) {

		selectedTab = tabIndex;
		int index = 0;
		for (index = 0; index < tabCount; index++) {
			ImageView tab = (ImageView) findViewWithTag("tab" + index);
			TextView textView = (TextView) findViewWithTag("txt" + index);
			
			// Every tab is first reset to black, normal text so the one selected earlier loses its
			// highlight. Then the selected tab turns red and bold with the focused image, titled
			// tabs get the normal image and untitled ones the blank image.
			textView.setTextColor(Color.BLACK);
			textView.setTypeface(null, Typeface.NORMAL);
			textView.setText(tabTitles[index]);
			
			if (index == selectedTab) {
				tab.setImageResource(R.drawable.tab_item_focused);
				textView.setTextColor(Color.RED);
				textView.setTypeface(null, Typeface.BOLD);
			} else if (index != selectedTab && tabTitles[index].length() > 0) {
				tab.setImageResource(R.drawable.tab_item_normal);
			} else if (index != selectedTab && tabTitles[index].length() == 0) {
				tab.setImageResource(R.drawable.tab_item_blank);
			}
		}
	}
	
	/** 设置tab选中时的事件处理器
	 * @param handler
	 */
	public void setTabSelectedListener(ItemSelectListener handler) {
		this.tabSelectedListener = handler;
	}
	
	/** 设置tab标题
	 * @param titles
	 */
	@SuppressWarnings("unchecked")
	public void setTabTitles(ArrayList titles) {
		// Titles beyond tabCount are ignored and missing ones become "". For example, two titles
		// with four tabs give ["a", "b", "", ""], and tabs 2 and 3 show the blank image.
		this.itemCount = titles.size();
		int i = 0;
		for (i = 0; i < tabCount; i++) {
			tabTitles[i] = "";
			if (i < itemCount) {
				tabTitles[i] = (String) titles.get(i);
			}
		}
		selectTab(0);
		// Each call sets a new touch listener on every container, replacing the previous one.
		bindTouchListeners();
	}
}
