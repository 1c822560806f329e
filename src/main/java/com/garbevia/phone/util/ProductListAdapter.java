/*
 * Lists CartItem rows with name, quantity, price and PV, reusing add_order_product_item views
 * through a DetailHolder tag. Each bind tags the quantity view with the item's product id and
 * attaches the listener set through setFocusChangeListener. When the quantity field gains or loses
 * focus, that listener can read which product it belongs to. setItems replaces the backing list.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.model.CartItem;
import com.garbevia.phone.R;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List items;
    private DetailHolder holder;
    private View.OnClickListener clickListener;
    private View.OnFocusChangeListener focusListener;

    public ProductListAdapter(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Takes effect only for rows bound afterward; rows already on screen keep the earlier listener
     * until they are bound again.
     */
    public void setFocusChangeListener(View.OnFocusChangeListener listener) {
        this.focusListener = listener;
    }

    /**
     * Only swaps the reference; the list view shows the new items once it is notified that the
     * data changed.
     */
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters, the id is the position: unique among current rows, but not
        // tied to the item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            this.holder = new DetailHolder(this);
            convertView = this.inflater.inflate(R.layout.add_order_product_item, null);
            this.holder.productNameText = (TextView) convertView.findViewById(R.id.add_order_product_item_productNameView);
            this.holder.quantityText = (TextView) convertView.findViewById(R.id.add_order_product_item_txtQty);
            this.holder.priceText = (TextView) convertView.findViewById(R.id.add_order_product_item_priceView);
            this.holder.pvText = (TextView) convertView.findViewById(R.id.add_order_product_item_pvView);
            convertView.setTag(this.holder);
        } else {
            this.holder = (DetailHolder) convertView.getTag();
        }
        CartItem cartItem = (CartItem) this.items.get(position);
        // The tag holds the product id rather than the position, so after recycling the view names
        // the product it now shows.
        this.holder.quantityText.setTag(cartItem.productId);
        this.holder.productNameText.setText(cartItem.name);
        // Converted to text first, because an int passed to setText would be looked up as a string
        // resource id.
        this.holder.quantityText.setText(String.valueOf(cartItem.quantity));
        this.holder.priceText.setText(cartItem.price);
        this.holder.pvText.setText(cartItem.pv);
        this.holder.quantityText.setOnFocusChangeListener(this.focusListener);
        return convertView;
    }
}
