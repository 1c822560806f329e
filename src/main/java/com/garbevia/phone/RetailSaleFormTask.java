/*
 * Runs retail sale form actions off the UI thread and applies their results on it, between showing
 * and dismissing the loading dialog. Each string passed to execute names an action: fetch actions
 * store responses in activity fields during the background step, and submit actions return the
 * server reply. handleResult then walks the same names on the UI thread, reading those fields or
 * the reply.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

class RetailSaleFormTask extends AsyncTask<String, Void, String>
{
	/**
	 * Carries the action names from the background step to handleResult.
	 */
	private String[] requests;
	
	final RetailSaleFormActivity activity;
	
	RetailSaleFormTask(RetailSaleFormActivity activity)
	{
		this.activity = activity;
	}
	
    @Override protected String doInBackground(String... params) {
    	return requestData(params);
    }

    protected String requestData(String... params) {
    	requests = params;
    	
    	try {
    		// Actions run in order; a submit action returns at once, so names after it are not
    		// requested, though handleResult still visits them.
    		for (String request : params) {
    			
	    		if (request.equalsIgnoreCase("getEntityData")) {
	    			activity.walletResponse = activity.requestWallets();
	    		} else if (request.equalsIgnoreCase("getProductsData")) {
	    			
	    		} else if (request.equalsIgnoreCase("getDistributionType")) {
	    			activity.pendingMessage = activity.requestDistributionTypes();
                } else if (request.equalsIgnoreCase("getCncShopPoint")) {
                    // The response must parse as a double; a failure jumps to the catch below,
                    // which skips the remaining actions.
                    activity.exchangeRate = Double.parseDouble(activity.requestCncShopPoint());
                } else if (request.equalsIgnoreCase("getDefaultContact")) {
                    
    			} else if (request.equalsIgnoreCase("submit")) {
                    return activity.submitSaleForm();
    		    } else if (request.equalsIgnoreCase("submitOnline")) {
    		        return activity.submitOnlineSaleForm();
    		    }
    		}
    	}
    	catch (Exception e) {
    		
    	}

    	// Fetch-only runs and any caught exception end here with null, so only submit actions
    	// deliver a reply.
    	return null;
    }

    @Override protected void onPostExecute(String result) {
    	handleResult(result);
    }

    protected void handleResult(String result) {
    	// The dialog is dismissed before any result is handled, including on failure.
    	activity.loadingDialog.dismissLoading();
        try {
        	for (String task : requests) {
        		if (task.equalsIgnoreCase("getEntityData")) {
        			// Reads walletResponse, which was set during the background step.
        			activity.handleBalanceResponse(activity.walletResponse);
        		} else if (task.equalsIgnoreCase("getProductsData")) {
        			
        		} else if (task.equalsIgnoreCase("getDistributionType")) {
        			
        		} else if (task.equalsIgnoreCase("getCncShopPoint")) {
        			// The rate is in now, so amounts typed before it arrived are recomputed.
        			activity.refreshTotals();
        		} else if (task.equalsIgnoreCase("getDefaultContact")) {
                    
    			} else if (task.equalsIgnoreCase("submitOnline")) {
                    // A null result, as after an exception in the background step, throws here and
                    // ends in the network error toast.
                    if (result.equalsIgnoreCase("ok")) {
                    	FrameActivityGroup.getInstance().putStringExtra("isFromHomePage","0");
                        Bundle bundle = new Bundle();
                        // The bundle carries the built form JSON, its summary and fixed type
                        // strings to the online shopping list screen.
                        bundle.putString("saleFormDto", activity.buildSaleFormJson());
                        bundle.putSerializable("saleFormDtoEntity", activity.buildSaleSummary());
                        bundle.putString("saleformtype", "40");
                        bundle.putString("orderType", "130");
                        bundle.putString("FromType", "customer");
                        FrameActivityGroup.getInstance().navigateToWithBundle(
                                ShoppingListOnlineActivity.class, bundle);
                    } else{
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                    }
                } else if (task.equalsIgnoreCase("submit")) {
                	// A successful submit reloads the form data before showing the success toast.
                	if ( result.equalsIgnoreCase("ok") ) {
                		activity.loadData();
                		Toast.makeText(activity, "报单成功!", Toast.LENGTH_SHORT).show();
                	} else {
                		Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                	}
				}
        	}
        }catch(Exception e) {
        	// Any exception, including one from a handler method, ends the loop and shows one
        	// generic toast.
        	Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override protected void onPreExecute()
    {
    	activity.loadingDialog.showLoading();
    }
}
