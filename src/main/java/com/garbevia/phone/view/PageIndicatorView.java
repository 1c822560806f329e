/*
 * A horizontal row of page dots. setCurrentPage marks one dot focused by finding child ImageViews
 * tagged "iv0" to "iv2". pageCount is fixed at 3.
 */
package com.garbevia.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbevia.phone.R;

public class PageIndicatorView extends LinearLayout {
	
	private Context context;
	private int pageCount = 3;
	OnPageScrollListener listener = new PageIndicatorListener(this);
	
	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	private void initialize(Context context) {
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	public void setCurrentPage(int index) {
		// Each tag must exist as an ImageView child, or the lookup fails. Example: index 1 focuses
		// iv1 and resets iv0 and iv2. An index outside 0 to 2 leaves every dot unfocused.
		for (int i = 0; i < pageCount; ++i) {
			ImageView icon = (ImageView) findViewWithTag("iv" + i);
			if (i != index) {
				icon.setImageResource(R.drawable.page_indicator);
			} else {
				icon.setImageResource(R.drawable.page_indicator_focused);
			}
		}
	}
}
