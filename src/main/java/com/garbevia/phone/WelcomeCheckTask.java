/*
 * Runs the license checks for Welcome in the background. WelcomeHandler starts it with detect,
 * whose result goes to handleLicenseResult; the activation dialog starts it with verify, whose
 * result goes to handleVerifyResult. The params are saved so onPostExecute can pick the handler.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class WelcomeCheckTask extends AsyncTask<String, Void, String>
{
	String[] params			= null;
	final Welcome	activity;
	
	WelcomeCheckTask(Welcome activity)
	{
		this.activity = activity;
	}
	
	protected String fetchInfo(String... params)
	{
		this.params = params;
		// The first detect or verify entry decides the result; an unknown mode gives null and only
		// the dialog is hidden.
		for (int i = 0; i < params.length; i++) {
			if (params[i].equalsIgnoreCase("detect")) {
				return activity.buildDetectLicenseRequest();
			}
			if (params[i].equalsIgnoreCase("verify")) {
				return activity.buildVerifyLicenseRequest();
			}
		}
		return null;
	}
	
	protected void handleResult(String result)
	{
		this.activity.loadingDialog.hideLoading();
		for (int i = 0; i < this.params.length; i++) {
			if (this.params[i].equalsIgnoreCase("detect")) {
				activity.handleLicenseResult(result);
			} else if (this.params[i].equalsIgnoreCase("verify")) {
				activity.handleVerifyResult(result);
			}
		}
	}
	
	@Override
	protected String doInBackground(String... arg0)
	{
		return fetchInfo(arg0);
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		handleResult(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		this.activity.loadingDialog.showLoading();
	}
}
