/*
 * Caches the name text, the paper view and the ID number text of one customer selection row.
 */
package com.garbevia.phone.adapter;

import android.view.View;
import android.widget.TextView;

final class CustomerSelectHolder{
	public TextView nameView;
	public View paperView;
	public TextView idNumberView;
	final CustomerSelectAdapter adapter;
	CustomerSelectHolder(CustomerSelectAdapter adapter){
		this.adapter=adapter;
	}
}
