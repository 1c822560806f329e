/*
 * Opens the coupon transaction records for a tapped row of the shop coupon list, with a fixed
 * title and the coupon id in the bundle.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class CouponShopItemClickListener implements AdapterView.OnItemClickListener {
	final CouponBalanceShopActivity host;
	CouponShopItemClickListener(CouponBalanceShopActivity host){
		this.host = host;
	}
	
	@Override
	public void onItemClick(AdapterView parent,  View view, int position, long id) {

	    TextView mTextView = (TextView) view.findViewById(R.id.coupon_list_item_id);
    
	    // The coupon id comes from the row's coupon_list_item_id TextView text, so it must parse
	    // as a long; otherwise Long.parseLong throws.
	    String id0 = mTextView.getText().toString();
	    
	    
	    Bundle bundle = new Bundle();
		bundle.putLong("couponID", Long.parseLong(id0));
		FrameActivityGroup.getInstance().navigateToWithTitleAndBundle(CouponOperRecordsActivity.class, "优惠券交易记录", bundle);
}
}
