/*
 * Loads an order's header and its detail lines in one background step and parses them on the UI
 * thread. The token list, stored on the activity, tells both steps which parts were requested. The
 * two responses travel as one string joined by an ampersand and are split apart again before
 * parsing.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;

class OrderDetailLoadTask extends AsyncTask<String, Void, String> {

	final OrderDetailListActivity activity;

	OrderDetailLoadTask(OrderDetailListActivity activity) {

		this.activity = activity;

	}

	@Override
	protected String doInBackground(String... params) {

		return requestOrderAndDetails(params);

	}

	protected String requestOrderAndDetails(String... tokens) {

		// Saved on the activity so that applyResponse, running later on the UI thread, sees the
		// same tokens.
		activity.tokens = tokens;

		String data = null;

		for (int i = 0; i < tokens.length; i++) {

			if (tokens[i].toString().equals("Order")) {

				data = activity.requestOrderView();
			}

			else if (tokens[i].toString()
					.equals("Details")) {
				// The detail text is appended after the order text, so ["Order", "Details"]
				// produces "order&details".
				data += "&" + activity.requestDetailView();
			}

		}

		return data;
	}

	@Override
	protected void onPostExecute(String result) {

		applyResponse(result);

	}

	protected void applyResponse(String response) {

		// The limit of 2 splits only at the first ampersand, so the detail part may itself contain
		// ampersands.
		String[] sResponse = response.split("&", 2);

		try {

			for (int i = 0; i < activity.tokens.length; i++) {

				if (activity.tokens[i].toString().equals(
						"Order")) {

					activity.parseOrder(sResponse[0].toString());
				}

				else if (activity.tokens[i].toString().equals(
						"Details")) {

					activity.parseDetails(sResponse[1].toString());
				}
			}
		} catch (JSONException e) {

			// On a parse error only the exception message is shown, as a long toast.
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

}
