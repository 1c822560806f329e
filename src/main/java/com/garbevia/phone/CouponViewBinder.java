package com.garbevia.phone;

import android.view.View;
import android.widget.SimpleAdapter;

/**
 * Binder of the coupon-order rows: the code column gets a click that shows its value; the other
 * columns keep SimpleAdapter's own text binding.
 */
class CouponViewBinder implements SimpleAdapter.ViewBinder {
	final CouponOrderActivity host;

	CouponViewBinder(CouponOrderActivity host) {
		this.host = host;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if (view.getId() == R.id.tvCode) {
			view.setOnClickListener(new CouponCodeClickListener(this, data));
		}
		return false;
	}
}
