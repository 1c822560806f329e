/*
 * Caches the name, price, credit, image and add-button views of one product row for
 * ProductListAdapter.
 */
package com.garbevia.phone.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ProductListViewHolder{
		public TextView nameView;
		public TextView priceView;
		public TextView creditView;
		public ImageView imageView;
		public Button addButton;
		final ProductListAdapter adapter;
		ProductListViewHolder(ProductListAdapter adapter){
			this.adapter=adapter;
		}
	}
