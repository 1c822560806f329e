/*
 * Lists stores in a ListView. addShops appends to an internal list that starts empty, and getCount
 * follows that list. getView inflates a row once, caches its five TextViews in a ShopViewHolder
 * tag, and writes the store's shopName, plus shopId, shopNo, contactMan and address, each after a
 * fixed label.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.model.Store;
import com.garbevia.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per Store. Rows are recycled through the ShopViewHolder stored in each row's
 * tag.
 */
public class ShopListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List shops = null;
    private ShopViewHolder holder = null;

    public ShopListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        shops = new ArrayList();
    }

    /**
     * Appends without calling notifyDataSetChanged, so new rows appear only once the list view is
     * notified.
     */
    public void addShops(List list) {
        shops.addAll(list);
    }

    public int getCount() {
        return shops.size();
    }

    /**
     * Returns null for every position, just as getItemId returns 0 for every row.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets a holder filled once from the layout, and a recycled row takes its holder
        // back from the tag, so both paths end with a complete holder.
        if (convertView == null) {
            holder = new ShopViewHolder(this);
            convertView = inflater.inflate(R.layout.map_storeitem, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.shopIdView = (TextView) convertView.findViewById(R.id.tvShopId);
            holder.shopNoView = (TextView) convertView.findViewById(R.id.tvShopNo);
            holder.contactView = (TextView) convertView.findViewById(R.id.tvContact);
            holder.addressView = (TextView) convertView.findViewById(R.id.tvAddress);
            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }
        // Every element of shops must be a Store, or these casts throw ClassCastException.
        holder.titleView.setText(((Store) shops.get(position)).shopName);
        holder.shopIdView.setText("ID:" + ((Store) shops.get(position)).shopId);
        holder.shopNoView.setText("编号:" + ((Store) shops.get(position)).shopNo);
        holder.contactView.setText("联系人:" + ((Store) shops.get(position)).contactMan);
        holder.addressView.setText("地址:" + ((Store) shops.get(position)).address);
        return convertView;
    }
}
