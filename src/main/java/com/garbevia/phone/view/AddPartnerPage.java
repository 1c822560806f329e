/*
 * Inflates the page_addpartner layout into this tab page during construction; BaseTabPage supplies
 * the flip animations.
 */
package com.garbevia.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.garbevia.phone.R;

public class AddPartnerPage extends BaseTabPage {

	private Context context;
	public AddPartnerPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Runs after super() returns, so the page's children are added only once the base class
		// has built its animations.
		inflateLayout();
		
	}

	
	public void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.page_addpartner, this);

	}

}
