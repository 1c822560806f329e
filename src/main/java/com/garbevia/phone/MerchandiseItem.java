package com.garbevia.phone;

public class MerchandiseItem {
	/**
	 * Defaults: id -1, sort order 0, empty strings and not selected until fields are filled.
	 */
	public MerchandiseItem(MerchandiseActivity activity) {
		this.activity = activity;
		this.sortOrder = 0;
		this.id = -1;
		this.name = "";
		this.description = "";
		this.imageUrl = "";
		this.selected = false;
	}
	
	final MerchandiseActivity activity;
	
	public int sortOrder;
	public int id;
	public String name;
	public String description;
	public String imageUrl;
	
	public boolean selected;
}
