/*
 * A tab page whose constructor inflates the page_shopping layout directly into itself, so its
 * content is in place as soon as it is created.
 */
package com.garbevia.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.garbevia.phone.R;

public class ShoppingPage extends BaseTabPage
{
	private Context context;

	public ShoppingPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		inflateLayout();
	}

	protected void inflateLayout()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.page_shopping, this);
	}
}
