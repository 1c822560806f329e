/*
 * Caches the time, full name and phone text views of one customer relation row.
 */
package com.garbevia.phone.adapter;

import android.widget.TextView;

class CustomerRelationHolder{
	public TextView timeView;
	public TextView fullNameView;
	public TextView phoneView;
	final CustomerRelationAdapter adapter;
	CustomerRelationHolder(CustomerRelationAdapter adapter){
		this.adapter=adapter;
	}
}
