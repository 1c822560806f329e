/*
 * Reports the outcome of a flight order from the JSON string in the orderresult extra. An ok
 * result in any letter case shows the order number and the Amount of the price option kept in
 * SessionStore. Any other result text is shown with the order number and price rows hidden.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;

import java.util.Map;

import org.json.JSONObject;

public class FlightOrderSuccessActivity extends BaseActivity {

	TextView resultView = null;
	TextView orderNoView = null;
	TextView totalPriceView = null;
	View orderNoLayout = null;
	View totalPriceLayout = null;

	@Override
	protected void initViews() {
		super.setContentView(R.layout.flight_order_success);

		String orderInfo = "";

		Bundle bundle = super.getActivityExtras();
		if (bundle != null) {
			orderInfo = bundle.getString("orderresult");
		}

		resultView = (TextView) findViewById(R.id.flight_order_result);
		orderNoView = (TextView) findViewById(R.id.order_no);
		totalPriceView = ((TextView) findViewById(R.id.total_price));
		orderNoLayout = findViewById(R.id.flight_order_orderNo_layout);
		totalPriceLayout = findViewById(R.id.flight_order_totalPrice_layout);

		try {
			JSONObject jsonObj = new JSONObject(orderInfo);
			String orderResult = jsonObj.getString("result");

			if ("ok".equalsIgnoreCase(orderResult)) {
				Map map = SessionStore.getFlightPrice();
				orderNoView.setText(jsonObj.getString("orderno"));
				if (map.containsKey("Amount")) {
					totalPriceView.setText(getString(R.string.price_symbol)
							+ map.get("Amount"));
				}
			}
			else {
				resultView.setText(jsonObj.getString("result"));
				this.orderNoLayout.setVisibility(View.GONE);
				this.totalPriceLayout.setVisibility(View.GONE);

			}
		} catch (Exception ex) {
			// Any exception, such as unparsable text or the empty string left when the extra is
			// absent, shows the fixed failure text and hides both rows.
			resultView.setText("预定失败");
			this.orderNoLayout.setVisibility(View.GONE);
			this.totalPriceLayout.setVisibility(View.GONE);
		}

		// The OK button is wired in every case.
		findViewById(R.id.ok_button).setOnClickListener(
				new FlightOrderSuccessClickListener(this));
	}
}
