/*
 * Feeds a list view with NetworkMember rows. A row's layout is inflated only when no recycled view
 * is offered, and its seven text views are cached in a CustomerViewHolder kept as the view's tag.
 * getView then copies the member's fields into those views and trims the join date to the part
 * before the first space. The constructor keeps a reference to the given list rather than a copy,
 * so count and items follow that list's current contents.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.model.NetworkMember;
import com.garbevia.phone.R;

import java.util.ArrayList;

/**
 * Binds NetworkMember rows. Each getter's value is shown in the column named by its view, as
 * listed below.
 */
public class CustomerListAdapter extends BaseAdapter {
    /**
     * Points at the holder of the row bound most recently. Each getView call overwrites it, so it
     * keeps no lasting per-row state.
     */
    private CustomerViewHolder holder = null;
    private LayoutInflater inflater;
    private ArrayList customers = null;
    private int nextRow = 1;

    public CustomerListAdapter(Context context, ArrayList list) {
        this.inflater = LayoutInflater.from(context);
        this.customers = list;
    }

    @Override
    public int getCount() {
        return this.customers.size();
    }

    @Override
    public Object getItem(int position) {
        return this.customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id cannot tell rows apart; use the position or getItem
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row inflates the layout and looks up its views. A recycled row reuses the
        // holder from its tag, so the seven findViewById calls are not repeated.
        if (convertView == null) {
            this.holder = new CustomerViewHolder(this);
            convertView = this.inflater.inflate(R.layout.customer_list_item, null);
            this.holder.rowNumberView = (TextView) convertView.findViewById(R.id.customerList_rowNumberView);
            this.holder.customerNoView = (TextView) convertView.findViewById(R.id.customerList_customerNoView);
            this.holder.qualificationView = (TextView) convertView.findViewById(R.id.customerList_qualificationView);
            this.holder.gradeView = (TextView) convertView.findViewById(R.id.customerList_gradeView);
            this.holder.recommendNoView = (TextView) convertView.findViewById(R.id.customerList_recommendNoView);
            this.holder.parentNoView = (TextView) convertView.findViewById(R.id.customerList_parentNoView);
            this.holder.addDateView = (TextView) convertView.findViewById(R.id.customerList_addDateView);
            convertView.setTag(this.holder);
        } else {
            this.holder = (CustomerViewHolder) convertView.getTag();
        }
        // The first column shows the member's level, not the row's position in the list.
        this.holder.rowNumberView.setText(String.valueOf(((NetworkMember) this.customers.get(position)).getLevel()));
        this.holder.customerNoView.setText(((NetworkMember) this.customers.get(position)).getCustomerNo());
        this.holder.qualificationView.setText(((NetworkMember) this.customers.get(position)).getQualification());
        this.holder.gradeView.setText(((NetworkMember) this.customers.get(position)).getGrade());
        this.holder.recommendNoView.setText(((NetworkMember) this.customers.get(position)).getRecommendNo());
        this.holder.parentNoView.setText(((NetworkMember) this.customers.get(position)).getParentNo());
        // A join date with no space is shown whole.
        String date = ((NetworkMember) this.customers.get(position)).getJoinDate();
        // Show only the date part before the first space
        int space = date.indexOf(" ");
        // getJoinDate must not return null, since indexOf on a null string throws
        // NullPointerException.
        this.holder.addDateView.setText(space >= 0 ? date.substring(0, space) : date);
        return convertView;
    }
}
