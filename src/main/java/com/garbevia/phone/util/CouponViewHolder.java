/*
 * Holds the views of one coupon row so getView can skip repeated findViewById lookups.
 */
package com.garbevia.phone.util;

import android.widget.Button;
import android.widget.TextView;

final class CouponViewHolder {
	public TextView couponIdText;
	public TextView couponNoText;
	public TextView couponNameText;
	public TextView orderExpireDateText; 
	public TextView balanceText; 
    public Button gotoOrderButton;
}
