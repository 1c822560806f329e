/*
 * Keeps a bulletin row's date and title views; BulletinAdapter also uses their tags to carry extra
 * values.
 */
package com.garbevia.phone.util;

import android.widget.TextView;

public final class BulletinHolder {
	public BulletinHolder(BulletinAdapter adapter) {
		this.adapter = adapter;
	}

	final BulletinAdapter adapter;
	public TextView dateView;
	public TextView titleView;
}
