/*
 * Fetches a question off the UI thread with requestQuestion and shows it on the UI thread with
 * showQuestion; the flipper is made visible before the fetch begins.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.view.View;

import org.json.JSONException;

class Question1LoadTask extends AsyncTask<Void, Void, String>
{
	final QuestionActivity_1 activity;
	
	Question1LoadTask(QuestionActivity_1 activity) {
		this.activity = activity;	
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return fetchData(params);
	}
		
	protected String fetchData(Void... params) {
		String json = activity.requestQuestion();
        
        return json;
	}
 
    @Override
    protected void onPostExecute(String result) {
    	showResult(result);
    }
    
    protected void showResult(String result) {
    	try {
			activity.showQuestion(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    protected void onPreExecute()
    {
    	activity.flipper.setVisibility(View.VISIBLE);
    }
}
