/*
 * Fetches the receiving orders of a HasReceivingLayout in the background and rebuilds its order
 * list on the UI thread.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.util.OrderConfirmAdapter;

import org.json.JSONException;

class ReceivingLoadTask extends AsyncTask<Void, Short, String> {
	
	final HasReceivingLayout layout;

	ReceivingLoadTask(HasReceivingLayout layout) {
		this.layout = layout;
	}

	protected String doLoad(Void... params) {
		return layout.requestOrders();
	}

	protected void showResult(String result) {
		try {
			// Orders are cleared before parsing, so a JSON error leaves only what parseOrders had
			// added and shows the raw response text as a toast.
			layout.orders.clear();
			layout.parseOrders(result);
			// A new OrderConfirmAdapter is built on every load, and the item click listener is set
			// again each time.
			layout.adapter = new OrderConfirmAdapter(layout.context, layout.orders, false);
			layout.listView.setAdapter(layout.adapter);
			layout.adapter.notifyDataSetChanged();
			layout.listView.setOnItemClickListener(layout.itemClickListener);
		} catch (JSONException e) {
			Toast.makeText(layout.context, result, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return doLoad(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}
}
