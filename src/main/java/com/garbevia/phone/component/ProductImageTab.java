/*
 * Shows a row of three image tabs from an inflated layout, finding each tab's background image,
 * caption and touch container by the tags "tabN", "txtN" and "containerN". setTabTitles stores the
 * captions, highlights the first tab and only then attaches the touch listeners, so captions and
 * selection are in place before any touch is handled.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevia.phone.R;

import java.util.ArrayList;

public class ProductImageTab extends LinearLayout {
	Context context = null;
	int selectedIndex = 0;
	int tabCount = 3;
	int itemCount= 0;
	/**
	 * Sized from tabCount when the object is built, so titles past the third are dropped.
	 */
	String[] tabTitles = new String[tabCount];
	ProductImageTabListener tabListener = null;
	
	public ProductImageTab(Context context) {
		this(context, null);
	}
	
	public ProductImageTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.product_image_tab, this, true);  
	}
	
	private void bindTouchListeners() {
		for(int i = 0; i < tabCount; i++) {
			ViewGroup vg = (ViewGroup)this.findViewWithTag("container"+i);
			vg.setOnTouchListener(new ProductImageTouchListener(this));
		}
	}
	
	/**
	 * Resets every tab to black normal text on the plain background, then marks only idx with the
	 * highlight background and white bold text; an idx outside 0..2 leaves no tab highlighted.
	 */
	void selectTab(int idx) {
		selectedIndex = idx;
		
		for(int i = 0; i < tabCount; i++) {
			ImageView iv = (ImageView)this.findViewWithTag("tab"+i);
			TextView tv = (TextView)this.findViewWithTag("txt"+i);
			tv.setTextColor(Color.BLACK);
			tv.setTypeface(null, Typeface.NORMAL);
			tv.setText(tabTitles[i]);
			
			if(i == selectedIndex) {
				iv.setImageResource(R.drawable.product_tab_bg_hl);
				tv.setTextColor(Color.WHITE);
				tv.setTypeface(null, Typeface.BOLD);
			} else {
				iv.setImageResource(R.drawable.product_tab_bg);
			}
		}		
	}
	
	public void setTabListener(ProductImageTabListener listener) {
		tabListener = listener;
	}
	
	public void setTabTitles(ArrayList titles) {
		itemCount = titles.size();
		
		for(int i = 0; i < tabCount; i++) {
			// Missing titles become empty captions: two titles "A" and "B" give "A", "B", "".
			tabTitles[i] = "";
			if(i < itemCount) {
				tabTitles[i] = (String)titles.get(i);
			}
		}
		     
		selectTab(0);
		bindTouchListeners();
	}
}
