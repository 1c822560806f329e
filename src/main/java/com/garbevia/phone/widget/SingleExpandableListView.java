/*
 * An ExpandableListView that registers itself as its own expand listener and collapses every other
 * group whenever one expands. This leaves one group open at a time while that listener stays set.
 * It also hides the group indicator.
 */
package com.garbevia.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class SingleExpandableListView extends ExpandableListView implements
		ExpandableListView.OnGroupExpandListener
{
	public void onGroupExpand(int i)
	{
		// Requires an adapter; for example, expanding group 2 of 4 collapses groups 0, 1 and 3.
		int groupCount = getExpandableListAdapter().getGroupCount();
		for (int j = 0; j < groupCount; j++)
			if (i != j)
				collapseGroup(j);
	}

	public SingleExpandableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setGroupIndicator(null);
		setOnGroupExpandListener(this);
	}
}
