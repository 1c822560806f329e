/*
 * A tab page that inflates page_balance into itself in its constructor.
 */
package com.garbevia.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.garbevia.phone.R;

public class BalancePage extends BaseTabPage {

	private Context context;
	public BalancePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Runs after the base constructor has set up the shared flip animations.
		inflateLayout();
	}

	protected void inflateLayout() { 
		LayoutInflater.from(getContext()).inflate(R.layout.page_balance, this); 
	}

}
