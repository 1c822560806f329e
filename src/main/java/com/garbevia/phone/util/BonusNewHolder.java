/*
 * Holds a name/value row's two text views so BonusNewAdapter can recycle rows.
 */
package com.garbevia.phone.util;

import android.widget.TextView;

class BonusNewHolder {
	final BonusNewAdapter adapter;
	public TextView nameView;
	public TextView valueView;

	BonusNewHolder(BonusNewAdapter adapter) {
		this.adapter = adapter;
	}
}
