/*
 * Header bar with a back button and a title. It inflates its own layout and passes back-button
 * clicks to a HeadBackClickListener that holds this layout. Only the constructor that takes an
 * AttributeSet exists, so the view is meant to be inflated from XML.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevia.phone.R;

public class CommonHeadBackLayout extends RelativeLayout {

	private Button backButton;
	private TextView titleView;
	/**
	 * Created as the field is initialized, before the constructor body runs; it is bound to the
	 * button in initViews.
	 */
	private View.OnClickListener clickListener = new HeadBackClickListener(this);
	private Context context;
	
	public CommonHeadBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initViews();
	}
	
	private void initViews() {
		
		LayoutInflater.from(this.context).inflate(R.layout.common_head_back, this, true);
		backButton = (Button) findViewById(R.id.common_head_back);
		titleView = (TextView) findViewById(R.id.common_title);
		backButton.setOnClickListener(this.clickListener);
	}
}
