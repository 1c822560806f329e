/*
 * Tab strip held in a single TableRow. Each tab is tagged with its index, and a click on any tab
 * runs onClick. onClick selects that tab, clears the others and notifies the listener when the
 * index changes. Tabs come from label lists with first, middle and last layouts set beforehand,
 * from one repeated layout, or from image-and-label items.
 */
package com.garbevia.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class TabView extends TableLayout implements View.OnClickListener {
	OnTabSelectedListener listener = null;
	int currentTag = -1;
	int selectedIndex = -1;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		tabRow = new TableRow(context);
		addView(tabRow);
	}
	
	private void addTabView(View view) {
		// The tag is the child count before adding, which equals the tab's position while tabs are
		// only appended.
		view.setTag(tabRow.getChildCount());
		tabRow.addView(view);
		view.setOnClickListener(this);
	}
	
	private View inflateLabelItem(int itemLayout,int RString) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated against tabRow without attaching, so the row's layout parameters apply. The
		// layout's root must be a TextView for the cast below.
		View view = inflater.inflate(itemLayout, tabRow, false);
		addTabView(view);	

		TextView label = (TextView)view;
		label.setText(RString);

		return view;
	}
	
	private void appendTabView(View view) {
		view.setTag(tabRow.getChildCount());
		tabRow.addView(view);
		view.setOnClickListener(this);
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	/**
	 * An out-of-range index passes null to onClick, which matches no tab and clears every
	 * selection while leaving selectedIndex unchanged. A disabled view ignores the call.
	 */
	public final void selectTab(int index) {
		onClick(tabRow.getChildAt(index));
	}
	

	public final void addTabs(int layoutId, int numOfTab) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for(int i = 0; i < numOfTab; i ++) {
			View view = inflater.inflate(layoutId, null);
			appendTabView(view);
		}
	}	
	
	public final void setItemLayouts(int firstItemLayout, int middleItemLayout, int lastItemLayout) {
		this.firstItemLayout = firstItemLayout;
		this.middleItemLayout = middleItemLayout;
		this.lastItemLayout = lastItemLayout;	
	}
	
	public final void addImageItems(int tabLayoutMRId, int labelRId, int[] labels, int imageRId, int[] labelImages) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// labelImages must be at least as long as labels. selectedIndex becomes 0 without any view
		// being selected or the listener being told, so a later click on tab 0 does not reach the
		// listener.
		int numTab = labels.length;
		for(int i = 0; i < numTab; i ++) {
			View view = inflater.inflate(tabLayoutMRId, null);
			TextView label = (TextView)view.findViewById(labelRId);
			label.setText(labels[i]);
			ImageView image = (ImageView)view.findViewById(imageRId);
			image.setImageResource(labelImages[i]);
			view.setTag(i);
			tabRow.addView(view);
			view.setOnClickListener(this);
		}
		selectedIndex = 0;
	}
	
	public final void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}
	
	public final void setLabels(int[] RStrings)  {
		// Abort if layouts have not been provided for this View:
		if(firstItemLayout == 0 || lastItemLayout == 0) {
			return;
		}
			
		int limit = RStrings.length;

		// Four labels use the first layout, the middle layout twice, then the last; one label uses
		// only the first layout.
		if(limit > 0) {
			// First:
			inflateLabelItem(firstItemLayout, RStrings[0]);
			
			for(int i = 1; i < limit; i++) {
				if(i == limit - 1) {
					inflateLabelItem(lastItemLayout, RStrings[i]);
				}
				else {
					inflateLabelItem(middleItemLayout, RStrings[i]);
				}
			}
		}
	}


	private int firstItemLayout = 0, middleItemLayout = 0, lastItemLayout = 0;

	TableRow tabRow;

	@Override
	public void onClick(View view) {
		if(!isEnabled()) return;

		int count = tabRow.getChildCount();
		View tabView = null;
		for(int i = 0; i < count; i ++) {
			tabView = tabRow.getChildAt(i);
			
			// Tags are parsed through their string form. After the loop, currentTag holds the last
			// tab's tag, not the clicked one's.
			currentTag = Integer.valueOf(tabView.getTag().toString());
			if(tabView == view) {
				// this is the view clicked, set it to selected
				tabView.setSelected(true);
				if(listener != null) {
					// The listener runs before selectedIndex is updated, so getSelectedIndex
					// inside the callback still returns the previous index.
					if(currentTag != selectedIndex) {
						listener.onTabSelected(tabView, currentTag);
					}
				}
				selectedIndex = currentTag;
			}
			else {
				tabView.setSelected(false);
			}
		}		
	}
}
