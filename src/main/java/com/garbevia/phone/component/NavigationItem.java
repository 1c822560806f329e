/*
 * Holds one navigation entry filled in by NavigationBar.loadItems; icons start at -1 and strings
 * start empty, so an entry without a title never holds null.
 */
package com.garbevia.phone.component;

public class NavigationItem {

	final NavigationBar owner;

	public int iconHighlighted;
	public int iconNormal;
	
	public int badgeCount;
	public String extra;
	public String label;
	public String title;
	public String className;
	
	public NavigationItem(NavigationBar owner) {
		this.owner = owner;
		this.iconHighlighted = -1;
		this.iconNormal = -1;
		this.badgeCount = 0;
		this.extra = "";
		this.label = "";
		this.title = "";
		this.className = "";
	}
}
