/*
 * Caches the child views of one shop row, including the refresh icon, whose tag DhkShopAdapter
 * points at imageView; quantityEdit is read only when non-null.
 */
package com.garbevia.phone.adapter;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

final class DhkShopItemHolder{
	public TextView nameView;
	public TextView codeView;
	public TextView pvPriceView;
	public TextView priceView;
	public Button addButton;
	public ImageView imageView;
	public EditText quantityEdit;
	public ImageView refreshView;
	final DhkShopAdapter adapter;
	DhkShopItemHolder(DhkShopAdapter adapter){
		this.adapter=adapter;
	}
}
