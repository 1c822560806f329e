/*
 * Runs one of two activity operations in the background, chosen by name: "getBankInfo" calls
 * requestOrgBanks and "addRemitreg" calls submitRemitreg. onPreExecute shows the loading dialog.
 * onPostExecute hides it and routes the result by the same names, using the params that
 * doInBackground saved in a field.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

/*汇款登记添加*/
public class RemitregAddTask extends AsyncTask {

	final WalletRemitregAddActivity activity;

	String[] params =null;

	public RemitregAddTask(WalletRemitregAddActivity activity) {
		this.activity = activity;
	}

	/**
	 * 按操作名获取数据
	 */
	protected String fetchInfo(String... params) {
		this.params = params;
		String info = null;
		// Names match case-insensitively and the first recognised name wins. Unknown names leave
		// info null.
		for(String item :params){
			if(item.equalsIgnoreCase("getBankInfo")){
				info = activity.requestOrgBanks();
				break;
			}else if(item.equalsIgnoreCase("addRemitreg")){
				info = activity.submitRemitreg();
				break;
			}
		}
		return info;
	}

	/**
	 * 显示数据
	 */
	protected void showResult(String result) {
		this.activity.loadingDialog.hideLoading();
		// This loop has no break, so every matching name is handled with the same single result.
		for(String item :this.params){
			if(item.equalsIgnoreCase("getBankInfo")){
				this.activity.parseBankInfo(result);
			}else if(item.equalsIgnoreCase("addRemitreg")){
				// Any result other than "ok" (ignoring case) is shown to the user as the message
				// text.
				if(result.equalsIgnoreCase("ok")){
					activity.clearInputs();
					Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onPreExecute(){
		this.activity.loadingDialog.showLoading();	
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchInfo((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}
}
