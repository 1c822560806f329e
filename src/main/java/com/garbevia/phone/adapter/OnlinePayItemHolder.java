package com.garbevia.phone.adapter;

import android.widget.TextView;

/**
 * View references for one online-pay row, tied to the adapter that created it.
 */
public final class OnlinePayItemHolder {
	public TextView text1;
	public TextView text2;
	public TextView text3;
	public TextView text4;
	final OnlinePayAdapter owner;
	public OnlinePayItemHolder(OnlinePayAdapter owner){
		this.owner = owner;
	}
}
