/*
 * Caches one fuxiao_list_item row's child views so SaleFormProductAdapter looks them up once per
 * inflated row and reuses them when the row is recycled.
 */
package com.garbevia.phone.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.phone.widget.IntValueEditor;

final class SaleFormProductViewHolder{
	public ImageView imageView;
	public TextView nameView;
	public TextView priceView;
	public TextView pvView;
	public IntValueEditor countEditor;
	final SaleFormProductAdapter adapter;
	
	SaleFormProductViewHolder(SaleFormProductAdapter adapter){
		this.adapter = adapter;
	}
}
