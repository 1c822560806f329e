/*
 * Lists OrderLine rows, each as seven label and value pairs: product number, name, PV, price,
 * quantity, total money and total PV. Nothing is cached per row. The holder's fields are static,
 * so each getView looks up all fourteen views again and stores them in those shared fields before
 * filling them. Those fields are only meaningful within one getView call, because the next call
 * repoints them at another row.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.model.OrderLine;
import com.garbevia.phone.R;

import java.util.List;

/**
 * Binds OrderLine rows to the order detail item views.
 */
public class OrderDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List items = null;

    public OrderDetailAdapter(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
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
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Only a new row is inflated; a recycled row reuses its views, but the lookups below
            // still run on every bind.
            view = this.inflater.inflate(R.layout.order_detail_item, null);
            view.setTag(OrderDetailViewHolder.class);
        }
        // The holder fields are static, so they are rebound to this row's views every time
        OrderDetailViewHolder.productNoView = (TextView) view.findViewById(R.id.order_detail_item_productnoView);
        OrderDetailViewHolder.productNoText = (TextView) view.findViewById(R.id.order_detail_item_productnoText);
        OrderDetailViewHolder.productNameView = (TextView) view.findViewById(R.id.order_detail_item_productnameView);
        OrderDetailViewHolder.productNameText = (TextView) view.findViewById(R.id.order_detail_item_productnameText);
        OrderDetailViewHolder.pvView = (TextView) view.findViewById(R.id.order_detail_item_pvView);
        OrderDetailViewHolder.pvText = (TextView) view.findViewById(R.id.order_detail_item_pvText);
        OrderDetailViewHolder.priceView = (TextView) view.findViewById(R.id.order_detail_item_priceView);
        OrderDetailViewHolder.priceText = (TextView) view.findViewById(R.id.order_detail_item_priceText);
        OrderDetailViewHolder.qtyView = (TextView) view.findViewById(R.id.order_detail_item_qtyView);
        OrderDetailViewHolder.qtyText = (TextView) view.findViewById(R.id.order_detail_item_qtyText);
        OrderDetailViewHolder.totalPvView = (TextView) view.findViewById(R.id.order_detail_item_totalpvView);
        OrderDetailViewHolder.totalPvText = (TextView) view.findViewById(R.id.order_detail_item_totalpvText);
        OrderDetailViewHolder.totalMoneyView = (TextView) view.findViewById(R.id.order_detail_item_totalmoneyView);
        OrderDetailViewHolder.totalMoneyText = (TextView) view.findViewById(R.id.order_detail_item_totalmoneyText);
        // The list must contain only OrderLine objects, or the cast fails.
        OrderLine line = (OrderLine) this.items.get(position);
        OrderDetailViewHolder.productNoView.setText("商品编号:");
        OrderDetailViewHolder.productNoText.setText(line.getProductNo());
        OrderDetailViewHolder.productNameView.setText("商品名称:");
        OrderDetailViewHolder.productNameText.setText(line.getProductName());
        OrderDetailViewHolder.pvView.setText("PV:");
        // String.valueOf gives the getters' values in Java's default text form, with no currency
        // or digit grouping. It also keeps a numeric value from being passed to setText(int),
        // which would read it as a resource id.
        OrderDetailViewHolder.pvText.setText(String.valueOf(line.getPv()));
        OrderDetailViewHolder.priceView.setText("价格:");
        OrderDetailViewHolder.priceText.setText(String.valueOf(line.getPrice()));
        OrderDetailViewHolder.qtyView.setText("数量");
        OrderDetailViewHolder.qtyText.setText(String.valueOf(line.getQuantity()));
        OrderDetailViewHolder.totalMoneyView.setText("价格总计:");
        OrderDetailViewHolder.totalMoneyText.setText(String.valueOf(line.getTotalMoney()));
        OrderDetailViewHolder.totalPvView.setText("PV总计:");
        OrderDetailViewHolder.totalPvText.setText(String.valueOf(line.getTotalPv()));
        return view;
    }
}
