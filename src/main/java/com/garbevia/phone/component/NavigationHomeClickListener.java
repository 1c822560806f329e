/*
 * Handles the home button: it lights the home icon, reports the home item's class name with an
 * empty title to the listener, and then calls highlightItem with an empty name so that no cell in
 * the row stays marked.
 */
package com.garbevia.phone.component;

import android.view.View;

class NavigationHomeClickListener implements View.OnClickListener {
	final NavigationBar navigationBar;

	NavigationHomeClickListener(NavigationBar navigationBar){
		this.navigationBar = navigationBar;
	}

	@Override
	public void onClick(View view) {
		navigationBar.homeButton.setBackgroundResource(navigationBar.homeItem.iconHighlighted);
		navigationBar.listener.onNavigationSelected(navigationBar.homeItem.className, "");
		navigationBar.highlightItem("");
	}
}
