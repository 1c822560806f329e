/*
 * Requests a message on a background thread while the loading dialog shows, then hides it and
 * hands the text to showMessage; if that throws JSONException, the stack trace is printed and a
 * fixed network-error toast appears.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;

class MessageViewLoadTask extends AsyncTask<String, String, String>{

	final MessageViewActivity activity;
	
	MessageViewLoadTask(MessageViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... arg0) {
		return activity.requestMessage();
	}

	@Override
	protected void onPostExecute(String jsonString) {
		activity.loadingDialog.hideLoading();
		
		try {
			activity.showMessage(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity.context, "网络出错!", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onPreExecute() {
		activity.loadingDialog.showLoading();
	}

}
