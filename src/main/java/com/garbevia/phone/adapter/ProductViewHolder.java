/*
 * Caches the name, price, points, image and add button views of one product row; ProductAdapter
 * stores it in the row's tag.
 */
package com.garbevia.phone.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ProductViewHolder {

	public ProductViewHolder(ProductAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView nameView;
	public TextView priceView;
	public TextView pointsView;
	public ImageView imageView;
	public Button addButton;

	final ProductAdapter adapter;
	
	
}
