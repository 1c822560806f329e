/*
 * Loads the orders for one tab. The background step picks a request from the type name. The UI
 * step clears and refills the activity's orders, binds the shared adapter and item listener to the
 * current tab's list view, and hides the progress layout that onPreExecute showed.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;

public class OrderAllLoadTask extends AsyncTask<String, Void, String> {

	final OrderAllListActivity activity;

	public OrderAllLoadTask(OrderAllListActivity activity) {

		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... type) {

		return fetchOrders(type);
	}

	protected String fetchOrders(String... type) {

		String typeString = null;

		if (0 < type.length) {

			// "All" requests every order; "Register" maps to type "1", "Retail" to "2", and any
			// other name, such as "UpGrade", to "3". With no argument nothing is requested and the
			// result is null.
			typeString = type[0].toString().equals("All") ? activity
					.requestAllOrders()
					: type[0].toString()
							.equals("Register") ? activity
							.requestOrdersByType("1")
							: type[0].toString().equals(
									"Retail") ? activity
									.requestOrdersByType("2") : activity
									.requestOrdersByType("3");
		}

		return typeString;
	}

	@Override
	protected void onPostExecute(String result) {

		showOrders(result);

	}

	protected void showOrders(String result) {

		try {

			// Clearing first stops orders from an earlier tab from piling up with the new ones.
			activity.orders.clear();

			activity.parseOrders(result);
		} catch (JSONException e) {

			// If the response fails to parse, the list is left empty and the raw response text is
			// shown as a long toast.
			activity.orders.clear();

			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		}

		// currentType is read when the result arrives, so the list view that gets filled is the
		// one selected at that moment.
		activity.listViews[activity.currentType].setAdapter(activity.adapter);

		activity.adapter.notifyDataSetChanged();

		activity.listViews[activity.currentType]
				.setOnItemClickListener(activity.itemClickListener);

		activity.progressLayout.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onPreExecute() {
		activity.progressLayout.setVisibility(View.VISIBLE);

	}

}
