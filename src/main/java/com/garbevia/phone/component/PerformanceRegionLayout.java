/*
 * Shows remaining and new performance for two regions in four text views found after inflating the
 * region layout, with the progress frame hidden at the start.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;

public class PerformanceRegionLayout extends RelativeLayout {
	private Context context;
	private ServerRequest httpClient = new ServerRequest();
	private String customerId = ZkbrApplication.getCustomerId();
	private FrameLayout progressLayout = null;
	private boolean loading = true;
	private TextView remainRegion1Text, newRegion1Text, remainRegion2Text,
			newRegion2Text;

	/**
	 * Only the attribute constructor exists, so the layout is built through inflation or by
	 * passing an AttributeSet, possibly null.
	 */
	public PerformanceRegionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.performance_bonus_region,
				this, true);
		this.remainRegion1Text = (TextView) this
				.findViewById(R.id.performance_remain_region1_view);
		this.newRegion1Text = (TextView) this
				.findViewById(R.id.performance_new_region1_view);
		this.remainRegion2Text = (TextView) this
				.findViewById(R.id.performance_remain_region2_view);
		this.newRegion2Text = (TextView) this
				.findViewById(R.id.performance_new_region2_view);

		progressLayout = (FrameLayout) this.findViewById(R.id.progressLayout);
		// Hidden at construction; nothing in this class shows it again.
		progressLayout.setVisibility(INVISIBLE);
	}
}
