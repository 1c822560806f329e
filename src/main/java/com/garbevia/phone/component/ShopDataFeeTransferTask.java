/*
 * Runs the data fee transfer screen's wallet and transfer requests off the UI thread. onPreExecute
 * shows the loading dialog, doInBackground hands the names to performRequests, and onPostExecute
 * passes the returned string to handleResult. handleResult hides the dialog, then filters
 * connection failures and fills the balance or reports the transfer outcome.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.util.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ShopDataFeeTransferTask extends AsyncTask {
	
	final ShopDataFeeTransferLayout layout;
	
	ShopDataFeeTransferTask(ShopDataFeeTransferLayout inst) {
		layout = inst;
	}
	/**
	 * Set in performRequests on the background thread and read by handleResult after the task
	 * finishes.
	 */
	String[] taskArgs;

	protected String performRequests(String... arg0) {
		taskArgs = arg0;
		String restJsonString = "";
		// When both names are given, the later one in the array decides the returned string.
		for(int i=0;i<arg0.length;i++){
			if(arg0[i].toString().equals("Balance"))
			{
				restJsonString = layout.requestWallet();
			}
			if(arg0[i].toString().equals("WalletTranApply"))
			{
				restJsonString = layout.submitTransfer();
			}
		}
		return restJsonString;
	}
	
	protected void handleResult(String result) {
		layout.loadingDialog.hideLoading();
		try{
			// Error texts of failed connections come back as the result string
			if(!result.equals("println needs a message")&&!(result.indexOf("refused")>=0)&&!(result.indexOf("timed out")>=0)){
				for(int i=0;i<taskArgs.length;i++){
					if(taskArgs[i].toString().equals("Balance"))
					{
						// The reply must be JSON with a numeric Balance field; otherwise the
						// JSONException is caught below and the field keeps its old text.
						JSONObject jsonBalance = new JSONObject(result);
						layout.balanceEdit.setText(FormatUtils.formatTwoDecimals(jsonBalance.getDouble("Balance")));
					}
					if(taskArgs[i].toString().equals("WalletTranApply")){
						// Only ok, in any letter case, clears the inputs; any other reply is shown
						// as the toast text.
						if(result.equalsIgnoreCase("ok")){
							layout.clearInputs();
							Toast.makeText(layout.context,"转账成功",Toast.LENGTH_LONG).show();							
						}else{
							Toast.makeText(layout.context,result,Toast.LENGTH_LONG).show();
						}												
					}
				}
			}else{
				if(result.indexOf("timed out")>=0)
				{
					Toast.makeText(layout.context,"服务器链接",Toast.LENGTH_LONG).show();
				}else{					
					Toast.makeText(layout.context,"网络连接失败或",Toast.LENGTH_LONG).show();
				}
			}	
		}catch(JSONException e){
			Toast.makeText(layout.context,"网络异常",Toast.LENGTH_LONG).show();
		}	
		
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// The cast holds because callers pass a String[] to execute.
		return performRequests((String[])arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String)result);
	}

	@Override
	protected void onPreExecute() {
		layout.loadingDialog.showLoading();
		
	}
}
