/*
 * Loads received messages off the UI thread, then parses them into the activity on the UI thread
 * and refreshes the list adapter.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;

class ReceiveBoxLoadTask extends AsyncTask<String, Void, String>
{
	final ReceiveMessageBoxActivity activity;
	
	ReceiveBoxLoadTask(ReceiveMessageBoxActivity activity) {
		this.activity = activity;	
	}
	
	@Override
	protected String doInBackground(String... params) {
		return fetchData(params);
	}
		
	/**
	 * The string arguments are ignored, so every run makes the same request.
	 */
	protected String fetchData(String... params) {
		String json = activity.requestReceivedMessages();
        
        return json;
	}
 
    @Override
    protected void onPostExecute(String result) {
    	showResult(result);
    }
    
    protected void showResult(String result) {
    	// On JSONException the adapter is not notified; the error is printed and shown to the user.
    	try {
			activity.parseMessages(result);
			// The adapter is notified only after parseMessages returns without throwing.
			activity.messageAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "网络出错!", Toast.LENGTH_SHORT).show();
		}
    }
}
