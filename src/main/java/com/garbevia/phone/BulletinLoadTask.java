/*
 * Loads bulletins off the UI thread for a BulletinListActivity. onPreExecute shows the host's
 * loading dialog and doInBackground calls requestBulletins. onPostExecute then dismisses the
 * dialog and hands the raw string to parseResult.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;

public class BulletinLoadTask extends AsyncTask{
	final BulletinListActivity host;
	public BulletinLoadTask(BulletinListActivity host){
		this.host = host;
	}
	
	protected String fetchData(String...params){
		return host.requestBulletins();
	}
	
	/**
	 * Runs on the UI thread. If parseResult throws JSONException, the list is left as it is and a
	 * short network-error toast is shown instead.
	 */
	protected void showResult(String result){
    	host.loadingDialog.dismissLoading();
		try {
	    	   this.host.parseResult(result);
        } catch (JSONException e) {
	    	  e.printStackTrace();
	    	  Toast.makeText(this.host.activityContext, "网络出错！", Toast.LENGTH_SHORT).show();
        }
    }
	
	@Override
	protected Object doInBackground(Object... params) {
		return this.fetchData((String[])params);
	}
    
	@Override
	protected void onPostExecute(Object result) {
		this.showResult((String)result);
	}
	
	@Override
	protected void onPreExecute() {
		this.host.loadingDialog.showLoading();
	}
	
}
