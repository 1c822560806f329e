/*
 * Switches order tabs from a touch on the tab bar. The raw x position picks a tab, and when it
 * differs from the selected one a new load task starts for that tab's type. The tab icon and
 * current list view are then updated, and the flipper animates to the new child. Returning false
 * leaves the touch for other handlers.
 */
package com.garbevia.phone;

import android.view.MotionEvent;
import android.view.View;

import com.garbevia.phone.application.ZkbrApplication;

class OrderAllTouchListener implements View.OnTouchListener {

	final OrderAllListActivity activity;

	OrderAllTouchListener(OrderAllListActivity activity) {

		this.activity = activity;

	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {

		// Uses a width of 320 when the app-wide half width has not been set to a positive value.
		int w = ZkbrApplication.halfScreenWidth * 2;

		w = w > 0 ? w : 320;

		// The division is integer: with a width of 720 and 4 icons each tab spans 180, so a touch
		// at x 400 passes the boundaries 180 and 360 and selects index 2.
		float ul = w / activity.tabIcons.length;

		int index = 0;

		for (int i = 0; i < activity.tabIcons.length; i++) {

			if (e.getRawX() > ((i + 1) * ul)) {

				index = i + 1;

			}
		}

		if (activity.selectedIndex != index) {

			activity.progressLayout.setVisibility(View.INVISIBLE);

			activity.loadTask = new OrderAllLoadTask(this.activity);

			// Index 1 loads "Register", 2 "UpGrade", 3 "Retail", and anything else "All"; the task
			// maps these names to request types.
			switch (index) {
			case 1:
				activity.loadTask
						.execute(new String[] { "Register" });
				break;
			case 2:
				activity.loadTask
						.execute(new String[] { "UpGrade" });
				break;
			case 3:
				activity.loadTask
						.execute(new String[] { "Retail" });
				break;
			default:
				activity.loadTask
						.execute(new String[] { "All" });
			}

			activity.currentType = index;

			activity.currentListView = activity.listViews[index];

			activity.orderIcon
					.setBackgroundResource(activity.tabIcons[activity.currentType]);

			// Moving to a lower index plays the backward animation, and moving to a higher one
			// plays the forward animation.
			if (activity.selectedIndex > index) {

				activity.setBackwardAnimation(activity.flipper);

			} else {

				activity.setForwardAnimation(activity.flipper);
			}

			activity.selectedIndex = index;

			activity.flipper.setDisplayedChild(index);

		}

		return false;
	}
}
