/*
 * Receives the selected item's class name and its hidden title text from NavigationBar.
 */
package com.garbevia.phone.component;

public interface NavigationItemListener {

	public void onNavigationSelected(String className, String label);
}
