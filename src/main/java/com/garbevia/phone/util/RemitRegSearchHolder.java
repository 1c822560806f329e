/*
 * Caches the five text views of one RemitRegSearch row so a recycled row can be rebound. It also
 * keeps the owning adapter.
 */
package com.garbevia.phone.util;

import android.widget.TextView;

final class RemitRegSearchHolder {
	public TextView remitRegNo;
	public TextView status;
	public TextView remitMoney;
	public TextView remitTime;
	public TextView createTime;
	final RemitRegSearchAdapter owner;

	RemitRegSearchHolder(RemitRegSearchAdapter owner) {
		this.owner = owner;
	}
}
