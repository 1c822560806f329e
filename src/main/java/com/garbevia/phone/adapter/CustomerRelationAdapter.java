/*
 * Lists Customer entries by creation time, full name and phone, reusing inflated rows through a
 * CustomerRelationHolder stored in each row's tag. The customer list is kept by reference, and
 * holder and customer are scratch fields rewritten on every getView call.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.model.Customer;
import com.garbevia.phone.R;

import java.util.List;

public class CustomerRelationAdapter extends BaseAdapter{
	
	private LayoutInflater inflater=null;
	private List customers=null;
	private CustomerRelationHolder holder=null;
	private Customer customer=null;
		
	public CustomerRelationAdapter(Context context, List customers){
		this.inflater = LayoutInflater.from(context); 
		this.customers=customers;
	} 
	
	@Override
	public int getCount() {
		return customers.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the entry at that index; an index outside the list throws
		// IndexOutOfBoundsException.
		return customers.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is the position itself.
		return arg0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) { 
		if(convertView==null){
			holder=new CustomerRelationHolder(this); 
			convertView=inflater.inflate(R.layout.customer_relation_item, null);
			holder.timeView=((TextView)convertView.findViewById(R.id.customer_relation_item_timeView));
			holder.fullNameView=((TextView)convertView.findViewById(R.id.customer_relation_item_fullnameView));
			holder.phoneView=((TextView)convertView.findViewById(R.id.customer_relation_item_phoneView));
			convertView.setTag(holder); 
		}else{ 
			holder=(CustomerRelationHolder)convertView.getTag();
		}
		customer=(Customer)customers.get(index);
		// The time view carries the row's Customer, so code holding that view can get the whole
		// record back without the position.
		holder.timeView.setTag(customer);
		holder.timeView.setText(customer.createTime);
		holder.fullNameView.setText(customer.fullName);
		holder.phoneView.setText(customer.phone);
		return convertView;
	}

}
