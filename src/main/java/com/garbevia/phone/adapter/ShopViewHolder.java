/*
 * Caches one fxp_shop_item row's child views so ShopAdapter finds them once per inflated row;
 * ShopAdapter sets the refresh icon's tag to itemImage.
 */
package com.garbevia.phone.adapter;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

final class ShopViewHolder{
	public ImageView itemImage;
	public ImageView refreshView;
	public TextView nameView;
	public TextView codeView;
	public TextView pvPriceView;
	public TextView priceView;
	public EditText countEdit;
	public Button buyButton;
	final ShopAdapter adapter;
	ShopViewHolder(ShopAdapter adapter){
		this.adapter = adapter;
	}
}
