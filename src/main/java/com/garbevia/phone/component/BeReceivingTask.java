/*
 * Loads or refreshes the received-order list off the UI thread and rebuilds its adapter when the
 * reply arrives. fetchData runs in the background and calls the layout's request methods for the
 * given command. It records in withStatus whether a flow-status reply was prepended to the orders.
 * handleResult then runs on the UI thread, splits off that status if present, and reparses the
 * orders into the layout's shared receivedOrders list. Finally it installs a new
 * OrderConfirmAdapter wired to a FlowUpdateCallback, which starts another task of this class.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.util.OrderConfirmAdapter;

import org.json.JSONException;

public class BeReceivingTask extends AsyncTask {
	private long flowTime = 0l;
	private boolean withStatus = false;
	final BeReceivingLayout parent;

	public BeReceivingTask(BeReceivingLayout layout) {
		this.parent = layout;
	}

	/**
	 * flowTime is the flow key submitted by the "updateflow" command; the one-argument constructor
	 * leaves it at 0.
	 */
	public BeReceivingTask(BeReceivingLayout layout, long flowTime) {
		this.parent = layout;
		this.flowTime = flowTime;
	}

	protected String fetchData(String... commands) {

		String resutlt = null;
		for (int i = 0; i < commands.length; i++) {

			if (commands[i].toString().equals("onload")) {
				resutlt = parent.requestOrders();
				withStatus = false;
			}
			if (commands[i].toString().equals("updateflow")) {

				resutlt = parent.submitFlowStatus(flowTime) + "&" + parent.requestOrders();
				withStatus = true;

			}
		}
		return resutlt;
	}

	protected void handleResult(String response) {
		try {
			// A reply without a status part is a plain order list, as returned for "onload".
			if (!withStatus) {
				parent.receivedOrders.clear();
				parent.parseOrders(response);

				parent.orderAdapter = new OrderConfirmAdapter(new FlowUpdateCallback(parent), parent.context,
						parent.receivedOrders, true);
				parent.orderListView.setAdapter(parent.orderAdapter);
				parent.orderAdapter.notifyDataSetChanged();

			} else {
				// A limit of 2 splits only at the first ampersand, so ampersands inside the order
				// text stay in orders; e.g. "ok&a&b" gives status "ok" and orders "a&b".
				String[] temp = response.split("&", 2);
				String status = temp[0];
				String orders = temp[1];
				if (status.equals("ok")) {
					Toast.makeText(parent.context, "确认成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(parent.context, "确认失败", Toast.LENGTH_SHORT).show();
				}

				parent.receivedOrders.clear();
				parent.parseOrders(orders);
				parent.orderAdapter = new OrderConfirmAdapter(new FlowUpdateCallback(parent), parent.context,
						parent.receivedOrders, true);
				parent.orderListView.setAdapter(parent.orderAdapter);
				parent.orderAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e2) {
			Toast.makeText(parent.context.getApplicationContext(), response, Toast.LENGTH_SHORT).show();
		}
	}

	protected Object doInBackground(Object... params) {
		return fetchData((String[]) params);
	}

	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

}
