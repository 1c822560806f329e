/*
 * Caches the name, member count and end time views of one conference row.
 */
package com.garbevia.phone.adapter;

import android.widget.TextView;

final class ConfListHolder{
	public TextView nameView;
	public TextView countView;
	public TextView endTimeView;
	final ConfListAdapter adapter;
	ConfListHolder(ConfListAdapter adapter){
		this.adapter=adapter;
	}
}
