/*
 * Does nothing in the background and calls loadMerchandise on the UI thread once the task finishes
 * executing.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class MerchandiseLoadTask extends AsyncTask<Void, Void, Void> {
	final MerchandiseActivity activity;
	
	MerchandiseLoadTask(MerchandiseActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.loadMerchandise();
	}
}
