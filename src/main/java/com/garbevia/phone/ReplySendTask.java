/*
 * Sends a reply off the UI thread through sendReply while the activity's loading indicator is
 * shown. A result of "ok" shows a success toast, clears SendMessageBoxActivity's refreshing flag
 * and navigates to the send box; any other result is shown as the message.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

class ReplySendTask extends AsyncTask<String, Void, String>
{
         final  ReplyMessageActivity activity;
         
         ReplySendTask(ReplyMessageActivity activity)
         {
        	 this.activity = activity;
         }
         
         @Override
         protected String doInBackground(String... params) {

            return submitRequest(params);
         }

         protected String submitRequest(String... params) {
        	 
        	 String postParams = activity.sendReply();
        	 
                 return postParams;
         }

         @Override
         protected void onPostExecute(String result) {
                 
                 showSubmitResult(result);
         }
        
         protected void showSubmitResult(String result)
         {
                 // The indicator is hidden first, whichever way the result goes.
                 activity.loadingComponent.hideLoading();
        	 
                 // result must not be null here, since equals is called on it.
                 if (result.equals("ok")){
                 	Toast.makeText(activity.activityContext, "回复成功", Toast.LENGTH_SHORT).show();
                 	
                 	SendMessageBoxActivity.refreshing = false;
                 	FrameActivityGroup.getInstance().navigateTo(SendMessageBoxActivity.class);
                 }else{
                 	Toast.makeText(activity.activityContext, result, Toast.LENGTH_SHORT).show();
                 }

         }

         @Override
         protected void onPreExecute() {
        	 activity.loadingComponent.showLoading();
         }
}
