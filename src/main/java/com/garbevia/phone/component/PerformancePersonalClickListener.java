/*
 * Starts a new PerformancePersonalLoadTask with the argument newBonusDetail, which selects the
 * detail request and is also passed on to renderBonus.
 */
package com.garbevia.phone.component;

import android.view.View;

class PerformancePersonalClickListener implements
		android.view.View.OnClickListener {

	final PerformancePersonalLayout layout;
	
	PerformancePersonalClickListener(PerformancePersonalLayout layout){
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) {
		PerformancePersonalLoadTask performancePersonalLoadTask = new PerformancePersonalLoadTask(layout);
		performancePersonalLoadTask.execute("newBonusDetail");
	}
}
