/*
 * Loads one bulletin's detail off the UI thread. onPreExecute shows the activity's loading dialog,
 * doInBackground calls requestBulletin, and onPostExecute passes the reply to handleDetail.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;

class BulletinItemLoadTask
    extends AsyncTask
{

    final BulletinItemActivity activity;

    BulletinItemLoadTask(BulletinItemActivity activity)
    {
        this.activity = activity;
    }

    protected String requestDetail(String params[])
    {
        return activity.requestBulletin();
    }

    protected void handleDetail(String s)
    {
        // The dialog is dismissed before parsing, so it closes whether or not showDetails
        // succeeds; a JSONException only prints its trace and shows a short toast.
        activity.loadingDialog.dismissLoading();
        try
        {
            activity.showDetails(s);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            Toast.makeText(activity.activityContext, "\u7F51\u7EDC\u51FA\u9519\uFF01", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return requestDetail((String[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        handleDetail((String)result);
    }

    @Override
    protected void onPreExecute()
    {
        activity.loadingDialog.showLoading();
    }
}
