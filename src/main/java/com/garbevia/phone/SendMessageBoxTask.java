/*
 * Fetches one page of sent messages. It shows the loading indicator, requests the "send" messages
 * from the activity, then hides the indicator and hands the reply to parseMessages.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

import org.json.JSONException;

class SendMessageBoxTask extends AsyncTask {
     final SendMessageBoxActivity activity;

     SendMessageBoxTask(SendMessageBoxActivity sendMessageBoxActivity) {
        super();
        activity = sendMessageBoxActivity;
    }

     @Override
	protected Object doInBackground(Object... params) {
        return fetchSent((String[]) params);
    }

     protected String fetchSent(String[] as) {
        return activity.requestMessages("send");
    }

     @Override
	protected void onPostExecute(Object result) {
        handleSent((String) result);
    }

     protected void handleSent(String response) {
        activity.loadingHelper.hideLoading();
        try {
            // Unlike ReceiveMessageTask, this task notifies no adapter after parsing.
            activity.parseMessages(response, "send");
        } catch (JSONException e) {
            // A JSONException is printed and the rest of the reply is ignored.
            e.printStackTrace();
        }
    }

     @Override
	protected void onPreExecute() {
        activity.loadingHelper.showLoading();
    }
}
