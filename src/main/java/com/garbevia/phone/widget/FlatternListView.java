/*
 * A vertical LinearLayout whose constructor prepares an empty items list and a ListView that takes
 * this view's id.
 */
package com.garbevia.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class FlatternListView extends LinearLayout
{
	ArrayList items;
	Context context = null;
	ListView listView;
	
	public FlatternListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = getContext();
		items = new ArrayList();
		setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this.context);

		// By this point the superclass constructor has applied the XML attributes, so getId
		// returns the id given there.
		int id = getId();
		listView.setId(id);
	}
}
