/*
 * Shows the outcome of a hotel order from the JSON string passed in extras as "orderresult". When
 * its "result" equals "ok", ignoring case, it shows the order number and, where their keys exist,
 * the total price and hotel name from SessionStore. Any other result text is shown as is, and a
 * parse or lookup failure shows a fixed failure message; both cases hide the three detail rows.
 * The finish button gets a listener built with this activity.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 酒店订单成功 
 *
 */
public class HotelOrderSuccessActivity extends BaseActivity {

	View orderNoLayout = null, totalPriceLayout = null, productNameLayout = null;
	Map hotelInfo;
	HashMap priceInfo;

	@Override
	protected void initViews() {
		setContentView(R.layout.hotel_order_success);
		// Reads getIntent extras directly. With no extras, pageData stays "" and the JSONObject
		// constructor throws, which lands in the catch branch.
		Bundle params = getIntent().getExtras();
		String pageData = "";
		if (params != null) {
			pageData = params.getString("orderresult");
		}
		this.openPage(getString(R.string.order_return_title));
		TextView resultText = (TextView) findViewById(R.id.hotel_order_success_result), orderNoText = (TextView) findViewById(R.id.hotel_order_success_lab), 
				totalPriceText = (TextView) findViewById(R.id.hotel_order_success_totalprice),
				productNameText = (TextView) findViewById(R.id.hotelorder_success_productname);
		
		orderNoLayout = findViewById(R.id.hotel_order_orderNo_layout);
		totalPriceLayout= findViewById(R.id.hotel_order_totalPrice_layout);
		productNameLayout = findViewById(R.id.hotel_order_productname_layout);
		try {
			JSONObject json = new JSONObject(pageData);
			if ("ok".equalsIgnoreCase(json.getString("result"))) {
				// The price comes from getRoomInfo and the hotel name from getHotelInfo; each row
				// is filled only when its key is present.
				priceInfo = SessionStore.getRoomInfo();
				hotelInfo = SessionStore.getHotelInfo();
				// A missing "orderno" makes getString throw, so the catch branch hides the detail
				// rows.
				orderNoText.setText(json.getString("orderno"));
				if(priceInfo.containsKey("TotalPrice"))
				{
					totalPriceText.setText(this.getString(R.string.price_symbol)+ (String) priceInfo.get("TotalPrice"));
				}
				if(hotelInfo.containsKey("HotelName"))
				{
					productNameText.setText((CharSequence)hotelInfo.get("HotelName"));
				}
			} else {
				resultText.setText(json.getString("result"));
				orderNoLayout.setVisibility(View.GONE);
				totalPriceLayout.setVisibility(View.GONE);
				productNameLayout.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			resultText.setText("预定失败");
			orderNoLayout.setVisibility(View.GONE);
			totalPriceLayout.setVisibility(View.GONE);
			productNameLayout.setVisibility(View.GONE);
		}
		this.findViewById(R.id.hotelorder_succeed_finishbuttom).setOnClickListener(new HotelOrderSuccessClickListener(this));
	}

}
