package com.garbevia.phone.toolkit;

import java.util.ArrayList;

/**
 * One cell of the home grid as read from a menu file: a page to open (classname) or a group
 * whose children open in the sub grid. bindPage fills in its place on the page.
 */
public class GridCell {
	public String classname;
	public String name;
	public String title;
	public String icon;
	public String key;
	public Integer badge;
	public Boolean checked;
	public int row;
	public int column;
	public int page;
	public int position;
	public ArrayList children = new ArrayList();
}
