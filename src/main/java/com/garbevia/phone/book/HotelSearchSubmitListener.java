/*
 * Checks location access for nearby searches, turns the chosen price label into numeric bounds and
 * opens the hotel list page with dates, city, prices, radius and the nearby flag.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;

/**
 * 
 * 
 *         提交查询酒店信息
 *         
 */

class HotelSearchSubmitListener implements View.OnClickListener {
	
	final HotelSearchActivity activity;
	
	HotelSearchSubmitListener(HotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		
		// Only the nearby button needs location, and it is blocked only when both GPS and network
		// location are off.
		boolean locationOff = (view.getId() == R.id.hotelsearch_nearby_submit && !ZkbrApplication.isGpsEnabled() && !ZkbrApplication.isNetworkEnabled());
		if (locationOff) {
			activity.checkGpsEnabled();
		} else {
			String priceText = activity.generalPriceText.getText().toString();
			// A tab index above 0 reads the nearby tab's price label; index 0 reads the general
			// one.
			if (activity.tabView.getSelectedIndex() > 0) {
				priceText = activity.nearbyPriceText.getText().toString();
			}

			// 设置最大最小值
			if (priceText.equals("价格不限")) {
				// The no-limit label sends 0 for both bounds.
				activity.lowestPrice = 0;
				activity.highestPrice = 0;
			} else {
				// A label such as "100-200" gives lowest 100 and highest 200, while an open upper
				// end such as "300-不限" takes maxPriceLimit as the highest price.
				String[] priceArray = priceText.split("-");
				activity.lowestPrice = Integer.valueOf(priceArray[0]);
				activity.highestPrice = Integer.valueOf(priceArray[1].equals("不限") ? activity.maxPriceLimit + "" : priceArray[1]);
			}

			Bundle bundle = new Bundle();
			bundle.putLong("date1", activity.checkInDate.getTimeInMillis());
			bundle.putLong("date2", activity.checkOutDate.getTimeInMillis());
			bundle.putString("city", activity.cityText.getText().toString());
			// price1 carries highestPrice and price2 carries lowestPrice.
			bundle.putInt("price1", activity.highestPrice);
			bundle.putInt("price2", activity.lowestPrice);
			// The radius is progress*1000+1000, so progress 0 gives 1000 and progress 2 gives
			// 3000.
			bundle.putInt("radius", activity.radiusSeekBar.getProgress() * 1000 + 1000);
			bundle.putBoolean("nearby", view.getId() == R.id.hotelsearch_nearby_submit);

			activity.frameGroup.navigateToWithTitleAndBundle(HotelListActivity.class, activity.cityText.getText().toString(), bundle);
		}
	}
}
