/*
 * Lists customers given as Map entries, showing the value under key name and the value under key
 * card in two text views of a reused row. Views are found once per inflated row and kept in a
 * CustomerSelectHolder in the row's tag. getItem gives null and getItemId gives 0 for every
 * position.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.phone.R;

import java.util.List;
import java.util.Map;

public class CustomerSelectAdapter extends BaseAdapter{
	
	private LayoutInflater inflater=null;
	private List customers=null;
	private CustomerSelectHolder holder=null;

	public CustomerSelectAdapter(Context context, List customers){
		this.inflater = LayoutInflater.from(context); 
		this.customers=customers;
	} 
	
	@Override
	public int getCount() {
		return customers.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new CustomerSelectHolder(this); 
			convertView=inflater.inflate(R.layout.select_customer_item, null);
			holder.nameView=((TextView)convertView.findViewById(R.id.select_customer_item_namefield));
			holder.nameView=((TextView)convertView.findViewById(R.id.select_customer_item_name));
			holder.paperView=convertView.findViewById(R.id.select_customer_item_paper);
			holder.idNumberView=((TextView)convertView.findViewById(R.id.select_customer_item_idnumber));
			convertView.setTag(holder); 
		}else{ 
			holder=(CustomerSelectHolder)convertView.getTag();
		}
		// A non-Map entry throws ClassCastException here, and values are cast to CharSequence, so
		// a non-text value under name or card throws too.
		Map customer=(Map)customers.get(index);
		holder.nameView.setText((CharSequence)customer.get("name"));
		holder.idNumberView.setText((CharSequence)customer.get("card"));
		holder.paperView.setVisibility(View.VISIBLE);
		holder.paperView.setVisibility(View.VISIBLE);
		return convertView;
	}

}
