/*
 * Binds each SaleProduct in the list given to setItems to a recycled fuxiao_list_item row through
 * a SaleFormProductViewHolder kept in the row's tag. Every bind starts an asynchronous image load,
 * fills the text fields with two-decimal formatting and primes the count stepper from the
 * product's quantity. The product itself is set as the stepper's tag, so one shared ValueListener
 * can tell which product changed. A listener set through setValueChangeListener takes effect on
 * rows bound after it is set.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.model.SaleProduct;
import com.garbevia.phone.R;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ImageLoader;
import com.garbevia.phone.widget.IntValueEditor;
import com.garbevia.phone.widget.ValueListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for SaleProduct rows: an image, the name, the price and PV, and a count stepper.
 */
public class SaleFormProductAdapter extends BaseAdapter {
	/**
	 * Replaced wholesale by setItems; the adapter keeps the caller's list reference rather than a
	 * copy.
	 */
	private List items = new ArrayList();
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	private SaleFormProductViewHolder holder;
	private ImageLoader imageLoader;

	ValueListener valueChangeListener = null;
	public SaleFormProductAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader();
	}

	public void loadImage(ImageView imageView,String url){
		imageLoader.loadAsync(url, new SaleFormProductImageCallback(this,imageView));
	}
	
	public void setValueChangeListener(ValueListener listener){
		valueChangeListener = listener;
	}
	
	public void setItems(List list){
		// Does not notify the view; callers refresh the list themselves after replacing it.
		items = list;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new SaleFormProductViewHolder(this);
			convertView = inflater.inflate(R.layout.fuxiao_list_item, null);
			holder.imageView = (ImageView)convertView.findViewById(R.id.product_imageView);
			holder.nameView = (TextView)convertView.findViewById(R.id.product_name_textView);
			holder.priceView = (TextView)convertView.findViewById(R.id.product_price_textView);
			holder.pvView = (TextView)convertView.findViewById(R.id.product_pv_textView);
			holder.countEditor = (IntValueEditor)convertView.findViewById(R.id.num_stepper);

			convertView.setTag(holder);
		}
		else{
			holder = (SaleFormProductViewHolder)convertView.getTag();
		}
		
		SaleProduct product = (SaleProduct)items.get(position);
		
		loadImage(holder.imageView, product.getImageUrl());
		holder.imageView.setTag(product.getImageUrl());

		// The name view carries the product id as its tag.
		holder.nameView.setTag(product.getProductId());
		holder.nameView.setText(product.getProductName());
		holder.priceView.setText(FormatUtils.formatTwoDecimals(product.getPrice()));
		holder.pvView.setText(FormatUtils.formatTwoDecimals(product.getPv()));
		// Set on every bind from the item's own count, so a recycled row never shows another item's count.
		holder.countEditor.setValue((int) product.getQuantity());
		// The SaleProduct on the tag tells the value listener which item changed.
		holder.countEditor.setTag((SaleProduct)product);

		// With no listener set, the stepper keeps whatever listener an earlier bind gave it, or
		// none.
		if(valueChangeListener!=null){
			holder.countEditor.setValueChangeListener(valueChangeListener);
		}
		return convertView;
	}

}
