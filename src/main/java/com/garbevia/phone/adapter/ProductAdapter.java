/*
 * Lists merchandise items with a name, formatted price, points, a drawable resource image and an
 * add button. Rows are recycled through ProductViewHolder. The listener given to
 * setAddClickListener is attached to each add button when its row is bound.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.phone.MerchandiseItem;
import com.garbevia.phone.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Each item is a MerchandiseItem, whose index is the add button's tag.
 */
public class ProductAdapter extends BaseAdapter {
	private List items = null;
	private LayoutInflater inflater = null;
	private ProductViewHolder holder = null;
	private View.OnClickListener addClickListener = null;

	public ProductAdapter(Context context, List items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Rows already bound keep the listener they had; only rows bound after this call get the new
	 * one.
	 */
	public void setAddClickListener(View.OnClickListener l){
		this.addClickListener = l;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int arg0, View arg1, ViewGroup arg2) {
		if (arg1 == null) {
			holder = new ProductViewHolder(this);
			arg1 = inflater.inflate(R.layout.product_listitem, null);
			holder.nameView = (TextView) arg1.findViewById(R.id.tvName);
			holder.priceView = (TextView) arg1.findViewById(R.id.tvPrice);
			holder.pointsView = (TextView) arg1.findViewById(R.id.tvCredit);
			holder.imageView = (ImageView) arg1.findViewById(R.id.imageVW);
			holder.addButton = (Button) arg1.findViewById(R.id.btnAdd);
			arg1.setTag(holder);
		} else {
			holder = (ProductViewHolder) arg1.getTag();
		}
		
		MerchandiseItem mi = (MerchandiseItem) items.get(arg0);
		holder.nameView.setText(mi.name);
		// The price string is parsed as a double and shown with two decimals, so "5" becomes 5.00
		// and "0.5" becomes 0.50. Non-numeric text throws NumberFormatException.
		holder.priceView.setText(new java.text.DecimalFormat("#0.00").format(Double.parseDouble(mi.price)));
		holder.pointsView.setText("积分:" + String.valueOf(mi.points));
		holder.imageView.setImageResource(mi.imageResId);
		holder.addButton.setTag(mi.index);
		// With no listener set, a recycled button keeps any listener from an earlier bind.
		if(addClickListener != null){
			holder.addButton.setOnClickListener(addClickListener);
		}
		
		return arg1;
	}
}
