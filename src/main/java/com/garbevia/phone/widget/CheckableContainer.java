/*
 * A FrameLayout that acts as Checkable by forwarding isChecked, setChecked and toggle to a
 * Checkable child found by searching its children. It shows the descendant tagged
 * "single_expand_area" only while checked and sets it to GONE otherwise. Every call repeats the
 * search, so the container keeps no checked state of its own.
 */
package com.garbevia.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableContainer extends FrameLayout implements Checkable
{

	public CheckableContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	private static final Checkable findCheckable(ViewGroup parent)
	{
		Checkable checkable;
		for(int i = 0; i < parent.getChildCount(); i++)
		{
			View child = parent.getChildAt(i);
			if(child instanceof ViewGroup)
				return findCheckable((ViewGroup)child);
			if(child instanceof Checkable)
				return (Checkable)child;
		}

		checkable = null;
		return checkable;
	}
	
	private static final View findExpandArea(ViewGroup parent)
	{
		return parent.findViewWithTag("single_expand_area");
	}
	
	@Override
	public boolean isChecked()
	{
		Checkable check = findCheckable(this);
		// With no Checkable found, the container reports unchecked.
		return check != null ? check.isChecked() : false;
	}

	@Override
	public void setChecked(boolean checked)
	{
		Checkable check = findCheckable(this);
		// Without a Checkable, setChecked changes nothing, the expand area included.
		if (check != null)
		{
			check.setChecked(checked);
			View area = findExpandArea(this);
			if (area != null)
			{
				area.setVisibility(checked?View.VISIBLE:View.GONE);
			}
		}
	}

	@Override
	public void toggle()
	{
		Checkable check = findCheckable(this);
		if (check != null)
		{
			check.toggle();
			View area = findExpandArea(this);
			if (area != null)
			{
				// The area follows the child's state as read after the toggle.
				area.setVisibility(check.isChecked()?View.VISIBLE:View.GONE);
			}
		}

	}

}
