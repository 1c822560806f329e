/*
 * A tab page that inflates page_arrange_network into itself while it is being constructed.
 */
package com.garbevia.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.garbevia.phone.R;

public class ArrangeNetworkPage extends BaseTabPage {

	private Context context;
	public ArrangeNetworkPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflating after super() means the BaseTabPage animations already exist when the children
		// are added.
		inflateLayout();
		
	}

	protected void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.page_arrange_network, this);
	}

}
