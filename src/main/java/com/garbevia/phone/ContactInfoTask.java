/*
 * Loads or saves the contact form of a ContactInfoEditActivity in the background, chosen by the
 * string passed to execute. "getData" fetches the contact and fills the form, and "Update" submits
 * the form.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

class ContactInfoTask extends AsyncTask{
	String[] params;
	final ContactInfoEditActivity host;
	
	ContactInfoTask(ContactInfoEditActivity host){
		this.host = host;
	}
	
	protected String runContactRequest(String...params){
		String rnt = null;
		// params are kept so that onPostExecute, which receives only the result, can tell which
		// action ran. Only the first matching entry is executed here.
		this.params = params;
		for(String param: params){
			if(param.equalsIgnoreCase("getData")){
				rnt = this.host.requestContact();
				break;
			} else if(param.equalsIgnoreCase("Update")){
				rnt = this.host.submitContact();
				break;
			}	
		}
		return rnt;
	}
	
	protected void applyContactResult(String result){
    	host.loadingDialog.dismissLoading();
    	
    	// A "getData" result goes to fillForm as is. An "Update" result of "ok" confirms the save,
    	// and any other text is shown as the error. With no matching entry the result is null and
    	// only the dialog is dismissed.
    	for (String param : this.params) {
			if (param.equalsIgnoreCase("getData")) {
				this.host.fillForm(result);
			} else if(param.equalsIgnoreCase("Update")){
				if(result.equalsIgnoreCase("ok")){
					Toast.makeText(host, "保存成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(host, result, Toast.LENGTH_SHORT).show();
				}
			} 
		}
    	
    }
	
	@Override
	protected Object doInBackground(Object... params) {
		return this.runContactRequest((String[])params);
	}
    
	@Override
	protected void onPostExecute(Object result) {
		this.applyContactResult((String)result);

	}
	
	@Override
	protected void onPreExecute() {
		this.host.loadingDialog.showLoading();
	}

}
