/*
 * Holds the child views of one inflated cart row, so CartAdapter.getView finds them once and
 * reuses them whenever the row is reused; the adapter reference is fixed at construction.
 */
package com.garbevia.phone.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.phone.widget.IntValueEditor;

public final class CartItemHolder {
	public TextView nameView ;
	public TextView codeView ;
	public TextView pvPriceView ;
	public TextView priceView ;
	public IntValueEditor numberEditor ;
	public Button actionButton ;
	public ImageView imageView ;
	public ImageView deleteView;
	final CartAdapter adapter;
	public CartItemHolder(CartAdapter adapter){
		this.adapter=adapter;
	}
}
