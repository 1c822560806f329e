package com.garbevia.phone;

/**
 * Fields start as zero, empty strings and false, so none are null after construction.
 */
public class ProductItem {
	public long productId;
	public String productName;
	public String productCode;
	public String spec;
	public String unit;
	public boolean checked;
	final ProductListActivity activity;
	public ProductItem(ProductListActivity activity)
	{
		this.activity = activity;
		productId = 0;
		productName = "";
		productCode = "";
		spec= "";
		unit = "";
		checked = false;
	}
}
