/*
 * Fetches one page of received messages. onPreExecute shows the loading indicator and
 * doInBackground asks the activity for the "receive" messages. onPostExecute hides the indicator,
 * hands the reply to the activity's parser and refreshes the inbox adapter.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

import org.json.JSONException;

class ReceiveMessageTask extends AsyncTask {
     final SendMessageBoxActivity activity;

     ReceiveMessageTask(SendMessageBoxActivity sendMessageBoxActivity) {
        super();
        activity = sendMessageBoxActivity;
    }

     @Override
	protected Object doInBackground(Object... params) {
        // The cast works because callers pass a String[] to execute; an Object[] would throw
        // ClassCastException.
        return fetchReceived((String[]) params);
    }

     protected String fetchReceived(String[] as) {
        return activity.requestMessages("receive");
    }

     @Override
	protected void onPostExecute(Object result) {
        handleReceived((String) result);
    }

     protected void handleReceived(String response) {
        activity.loadingHelper.hideLoading();
        try {
            // A JSONException is only printed. The adapter is still notified, so the list redraws
            // with whatever the parser left.
            activity.parseMessages(response, "receive");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.inboxAdapter.notifyDataSetChanged();
    }

     @Override
	protected void onPreExecute() {
        activity.loadingHelper.showLoading();
    }
}
