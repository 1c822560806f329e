/*
 * Opens the shared city picker for the hotel search with a fixed title, the hotel city request
 * code and the hotel visitor kind, in place of the codes the flight search passes.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;

import com.garbevia.phone.util.AppConstants;

/**
 * 
 * 
 *         选择预订城市
 *         
 */

class HotelSearchCityClickListener implements View.OnClickListener {
	
	final HotelSearchActivity activity;

	HotelSearchCityClickListener(HotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		
		int activityCode = AppConstants.codeHotelCity;

		Bundle bundle = new Bundle();
		bundle.putCharSequence("title", "入住城市");
		bundle.putInt("requestCode", activityCode);
		bundle.putInt("cityVisitor", AppConstants.cityVisitorHotel);

		activity.frameGroup.navigateToWithTitleAndBundle(CitySelectActivity.class, "入住城市", bundle);
	}
}
