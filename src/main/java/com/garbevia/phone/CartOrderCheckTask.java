/*
 * Checks the cart against the server's total-money rule before an order is submitted. The host
 * shows loading while requestTotalMoneyRule runs in the background. The JSON reply then decides
 * whether CartOrderSubmitTask starts now, after a user confirmation, or not at all.
 */
package com.garbevia.phone;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class CartOrderCheckTask extends AsyncTask{
	final CartListActivity host;
	CartOrderCheckTask(CartListActivity host){
		this.host = host;
	}
	
	protected String fetchCheckData(String...params){
		return host.requestTotalMoneyRule();
	}
	
	protected void handleCheckResult(String result){
		host.loadingDialog.dismissLoading();
    	try {
			// The reply must carry Result, IsNext and Msg; getString throws JSONException if any
			// is missing, which lands in the catch below.
			JSONObject obj = new JSONObject(result);
			String resultStr = obj.getString("Result");
			String isNext = obj.getString("IsNext");
			String msg = obj.getString("Msg");
			
			// Result "ok" submits at once. Otherwise IsNext decides: anything but "ok" only shows
			// Msg, while "ok" asks the user in a non-cancelable dialog whose confirm button
			// submits.
			if(resultStr.equalsIgnoreCase("ok")){
				new CartOrderSubmitTask(host).execute(new String[]{});
			}else{
				if(!isNext.equalsIgnoreCase("ok")){
					Toast.makeText(host, msg, Toast.LENGTH_LONG).show();
				}else{
					if(isNext.equalsIgnoreCase("ok")){
						new AlertDialog.Builder(host)
           	        	.setTitle("提示")
           	        	.setMessage(msg)
           	        	.setPositiveButton("确定", new ConfirmPositiveListener(this))
           	        	.setNegativeButton("取消", new ConfirmCancelListener(this))
           	        	.setCancelable(false)
           	        	.create()
           	        	.show();
					}
				}				
			}
			
		} catch (JSONException e) {
			 // A reply that is not such JSON is shown to the user verbatim.
			 Toast.makeText(host, result, Toast.LENGTH_LONG).show(); 

		}
     	
    }
	
	@Override
	protected Object doInBackground(Object... params) {
		return this.fetchCheckData((String[])params);
	}
    
	@Override
	protected void onPostExecute(Object result) {
		this.handleCheckResult((String)result);

	}
	
	@Override
	protected void onPreExecute() {
		this.host.loadingDialog.showLoading();
	}

}
