/*
 * Runs the coupon transfer screen's requests off the UI thread and applies the reply on it.
 * onPreExecute shows the loading dialog, and doInBackground passes the name array to
 * performRequests, which calls the layout's request methods. onPostExecute hands the returned
 * string to handleResult, which hides the dialog and updates the layout for each name. The spinner
 * listener sends Balance and the transfer click sends WalletTranApply.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.util.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ShopCouponTransferTask extends AsyncTask {
	
	final ShopCouponTransferLayout layout;
	
	ShopCouponTransferTask(ShopCouponTransferLayout inst) {
		layout = inst;
	}
	/**
	 * Set on the background thread in performRequests and read in handleResult; AsyncTask runs
	 * onPostExecute after doInBackground returns, so the array is filled by then.
	 */
	String[] taskArgs;

	protected String performRequests(String... arg0) {
		taskArgs = arg0;
		String restJsonString = "";
		// With several names, the last Balance or WalletTranApply request sets the return value.
		// GetCouponList stores into couponListResponse instead.
		for(int i=0;i<arg0.length;i++){
			if(arg0[i].toString().equals("Balance"))
			{
				restJsonString = layout.requestCouponBalance();
			}
			if(arg0[i].toString().equals("GetCouponList"))
			{
				layout.couponListResponse = layout.requestCouponList();
			}
			if(arg0[i].toString().equals("WalletTranApply"))
			{
				restJsonString = layout.submitTransfer();
			}
		}
		// With only GetCouponList this stays empty, which passes the error test in handleResult
		// and leads to parseCouponList.
		return restJsonString;
	}
	
	protected void handleResult(String result) {
		layout.loadingDialog.hideLoading();
		try{
			// Error texts of failed connections come back as the result string
			if(!result.equals("println needs a message")&&!(result.indexOf("refused")>=0)&&!(result.indexOf("timed out")>=0)){
				// The one result string is applied to every name, so for
				// {"Balance","WalletTranApply"} the transfer reply would also be parsed as balance
				// JSON.
				for(int i=0;i<taskArgs.length;i++){
					if(taskArgs[i].toString().equals("Balance"))
					{
						// The reply must be JSON with a numeric "Balance" field. Otherwise a
						// JSONException leaves the field unchanged and shows 网络异常.
						JSONObject jsonBalance = new JSONObject(result);
						layout.balanceEdit.setText(FormatUtils.formatTwoDecimals(jsonBalance.getDouble("Balance")));
					}
					if(taskArgs[i].toString().equals("GetCouponList"))
					{
						layout.parseCouponList(layout.couponListResponse);
					}
					if(taskArgs[i].toString().equals("WalletTranApply")){
						// Only a reply of ok, in any letter case, clears the form; any other text
						// is shown as the toast message.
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
					Toast.makeText(layout.context,"网络连接失败",Toast.LENGTH_LONG).show();
				}
			}	
		}catch(JSONException e){
			Toast.makeText(layout.context,"网络异常",Toast.LENGTH_LONG).show();
		}	
		
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// The cast holds because callers pass a String[] to execute; separate arguments would
		// arrive as Object[] and throw ClassCastException.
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
