/*
 * Starts a new AddChartRecordTask for the held activity on each click, so every tap begins a
 * separate task.
 */
package com.garbevia.phone.book;

import android.view.View;

class AddChartRecordClickListener implements View.OnClickListener{

	final AddChartRecordActivity activity;

	AddChartRecordClickListener(AddChartRecordActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(View v) {

		//run the add chart record task
		new AddChartRecordTask(activity).execute();

	}
}
