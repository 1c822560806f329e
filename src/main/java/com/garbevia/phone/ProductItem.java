package com.garbevia.phone;

/**
 * Holds one product row's fields plus the activity it belongs to; every field starts empty, zero
 * or false, and price and pv are strings.
 */
public class ProductItem {
	public long productId;
	public String imageUrl;
	public String name;
	public String price;
	public String pv;
	public boolean checked;
	final ProductListActivity activity;
	public ProductItem(ProductListActivity activity)
	{
		this.activity = activity;
		productId = 0;
		imageUrl = "";
		name = "";
		price= "";
		pv = "";
		checked = false;
	}
}
