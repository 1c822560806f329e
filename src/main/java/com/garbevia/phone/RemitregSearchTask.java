/*
 * Fetches remittance records in the background and passes them to the activity. "getData" calls
 * requestRemitregs; onPostExecute hides the loading dialog and calls parseSearchResults. The
 * params field carries the operation names from the background call to the UI-thread callback.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

/*汇款登记查询*/
public class RemitregSearchTask extends AsyncTask {

	final WalletRemitregSearchActivity activity;

	String[] params =null;

	public RemitregSearchTask(WalletRemitregSearchActivity activity) {
		this.activity = activity;
	}

	/**
	 * 按操作名获取数据
	 */
	protected String fetchData(String... params) {
		this.params = params;
		String resultString = null;
		// Only "getData", matched ignoring case, triggers a request; any other name returns null.
		for(String item :params){
			if(item.equalsIgnoreCase("getData")){
				resultString = this.activity.requestRemitregs(); 
				break;
			}
		}
		return resultString;
	}

	/**
	 * 显示数据
	 */
	protected void showResult(String result) {
		this.activity.loadingDialog.hideLoading();
		for(String item :this.params){
			if(item.equalsIgnoreCase("getData")){
				this.activity.parseSearchResults(result);
			}
		}
	}

	@Override
	protected void onPreExecute(){
		this.activity.loadingDialog.showLoading();	
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchData((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}
}
