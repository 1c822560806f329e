/*
 * Fetches the bonus analog text off the UI thread by calling the activity's requestBonusAnalog in
 * doInBackground. It then writes the returned string into the activity's resultText view in
 * onPostExecute, which runs on the UI thread.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class BonusanalogLoadTask
    extends AsyncTask
{

    final BonusanalogActivity activity;

    BonusanalogLoadTask(BonusanalogActivity activity)
    {
        this.activity = activity;
    }

    protected String loadContent(Void params[])
    {
        return activity.requestBonusAnalog();
    }

    protected void showContent(String s)
    {
        activity.resultText.setText(s);
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return loadContent((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showContent((String)result);
    }
}
