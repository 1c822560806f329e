/*
 * Caches the four text views of one OnlinePayAdapter row, with the owning adapter fixed at
 * construction.
 */
package com.garbevia.phone.adapter;

import android.widget.TextView;

public final class OnlinePayItemHolder {
	public TextView payNoText;
	public TextView statusText;
	public TextView moneyText;
	public TextView typeText;
	final OnlinePayAdapter owner;
	public OnlinePayItemHolder(OnlinePayAdapter owner){
		this.owner = owner;
	}
}
