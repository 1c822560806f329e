package com.garbevia.phone.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.phone.widget.IntValueEditor;

/**
 * Caches one row's views on its convertView tag so recycled rows need no lookups.
 */
final class ProductViewHolder3{
	public ImageView imageView;
	public TextView nameView;
	public TextView priceView;
	public TextView pvView;
	public IntValueEditor countEditor;
	final ProductAdapter2 adapter;
	
	ProductViewHolder3(ProductAdapter2 adapter){
		this.adapter = adapter;
	}
}
