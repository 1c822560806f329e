package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.model.ProfileSettings;
import com.garbevia.phone.R;

import java.util.ArrayList;

/**
 * Binds ProfileSettings rows. Each getter's value is shown in the column named by its view, as
 * listed below.
 */
public class CustomerListAdapter extends BaseAdapter {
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are looked up once per inflated row and reused through the tag.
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
        this.holder.rowNumberView.setText(String.valueOf(((ProfileSettings) this.customers.get(position)).getLevel()));
        this.holder.customerNoView.setText(((ProfileSettings) this.customers.get(position)).getName());
        this.holder.qualificationView.setText(((ProfileSettings) this.customers.get(position)).getEmail());
        this.holder.gradeView.setText(((ProfileSettings) this.customers.get(position)).getPhone());
        this.holder.recommendNoView.setText(((ProfileSettings) this.customers.get(position)).getAddress());
        this.holder.parentNoView.setText(((ProfileSettings) this.customers.get(position)).getCity());
        // getCountry holds the join date. A value with no space is shown whole.
        String date = ((ProfileSettings) this.customers.get(position)).getCountry();
        // Show only the date part before the first space
        int space = date.indexOf(" ");
        this.holder.addDateView.setText(space >= 0 ? date.substring(0, space) : date);
        return convertView;
    }
}
