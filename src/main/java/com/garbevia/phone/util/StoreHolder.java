/*
 * Caches the widgets of one store row so StoreAdapter.getView can rebind a recycled view without
 * new lookups. getView fills refreshIcon only for the purchase layout.
 */
package com.garbevia.phone.util;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

final class StoreHolder {

	public ImageView image;
	public TextView name;
	public TextView code;
	public TextView pvPrice;
	public TextView price;
	public Button button;
	public EditText quantity;
	public ImageView refreshIcon;
	
	final StoreAdapter owner;
	
	StoreHolder(StoreAdapter owner) {
		this.owner = owner;
	}
}
