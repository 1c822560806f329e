package com.garbevia.phone;

public class MerchandiseItem {
	/**
	 * Defaults: imageResId -1, index 0, empty strings and not selected until fields are filled.
	 */
	public MerchandiseItem(MerchandiseActivity activity) {
		this.activity = activity;
		this.index = 0;
		this.imageResId = -1;
		this.name = "";
		this.price = "";
		this.points = "";
		this.selected = false;
	}
	
	final MerchandiseActivity activity;
	
	public int index;
	public int imageResId;
	public String name;
	public String price;
	public String points;
	
	public boolean selected;
}
