/*
 * Callback from TabView with the clicked tab's view and index, fired only when the index changes.
 */
package com.garbevia.phone.widget;

import android.view.View;

public interface OnTabSelectedListener {
	void onTabSelected(View view, int index);
}
