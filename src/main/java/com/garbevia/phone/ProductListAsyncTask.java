/*
 * Runs product-list requests off the UI thread and applies their results on it. Each string passed
 * to execute names an action: requestData calls the matching activity request and keeps the
 * response, and handleResult walks the same names to parse or report that response. The loading
 * dialog is shown before the background step and dismissed before any result is handled.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;

class ProductListAsyncTask extends AsyncTask<String, Void, String>
{
	final ProductListActivity activity;
	
	/**
	 * Carries the action names from the background step to onPostExecute, which reads them back.
	 */
	String requests[];
	
	ProductListAsyncTask(ProductListActivity activity)
	{
		this.activity = activity;
	}
    
    //后台执行，比较耗时的操作都可以放在这里。
    //注意这里不能直接对UI进行操作
    @Override
    protected String doInBackground(String... params) {
    	return requestData(params);
    }
    
    protected String requestData(String... params) {
    	requests = params;
    	String json = null;
    	// With several actions, json is overwritten each time, so only the last matching action's
    	// response survives; unknown names leave it unchanged.
    	for(String req: params) {
    		if (req.equalsIgnoreCase("initData")) {
	    		String categoryJson = activity.requestCategories();
	    		String itemJson = activity.requestAllProducts();
	    		// Both responses travel as one string joined by "&&", which handleResult splits
	    		// again; for example "[c]&&[p]" yields categories "[c]" and products "[p]".
	    		json = categoryJson + "&&" + itemJson;
    		} else if (req.equalsIgnoreCase("categoryIDByProducts")) {
    			json = activity.requestCategoryProducts();
    		} else if (req.equalsIgnoreCase("checkonProducts")) {
    			json = activity.requestAllProducts();
    		} else if (req.equalsIgnoreCase("addProductFocus")) {
    			json = activity.submitProductFocus();
    		}else if (req.equalsIgnoreCase("productFocus")) {
    			json = activity.requestFocusProducts();
    		}
    		
    	}
        
        return json;
    }
 
    //这里是对UI的操作，doInBackground执行完成后会传入这个方法
    @Override
    protected void onPostExecute(String result) {
    	handleResult(result);
    }
    
    //这里是对UI的操作，doInBackground执行完成后会传入这个方法
    protected void handleResult(String result) {
    	activity.loadingDialog.dismissLoading();
    	try
    	{
    		for ( String task : requests )
    		{
    			if (task.equalsIgnoreCase("initData")) {
	    			// A result without "&&" skips parsing for this action.
	    			if (result.indexOf("&&")>= 0)
	    			{
	    				// The limit -1 keeps trailing empty pieces, so a result ending in "&&"
	    				// still gives data[1] as an empty string.
	    				String[] data = result.split("&&", -1);
	    				String categoryJson = data[0];
		    			String itemJson = data[1];
		    			activity.parseCategories(categoryJson);
		    			activity.parseProducts(itemJson);
	    			}
    			} else 	if (task.equalsIgnoreCase("addProductFocus")) {
    				if(result.equalsIgnoreCase("ok")){
    			        Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show();
    				}else{
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
    				}
    			}else{
					// Every other action, including names requestData ignores, is parsed as a
					// product list.
					activity.parseProducts(result);
				}	
    		}
    	}
    	catch( JSONException e)
    	{
    		// A parse failure stops the loop and shows one toast for the whole run.
    		Toast.makeText(activity, "数据解析失败", Toast.LENGTH_SHORT).show();
    	}
    }

    //这里是对UI的操作，doInBackground执行之前会调用这个方法
    protected void onPreExecute()
    {
    	activity.loadingDialog.showLoading();
    }
}
