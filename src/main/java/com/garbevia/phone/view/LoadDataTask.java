/*
 * Background loader for a CaptionValueList. The background step stores the result of
 * requestValues() in the list's jsonText, and the UI-thread post step then calls bindItems, so
 * binding runs after the text has been fetched.
 */
package com.garbevia.phone.view;

import android.os.AsyncTask;

class LoadDataTask extends AsyncTask
{

	LoadDataTask(CaptionValueList captionValueList)
	{
		super();
		list = captionValueList;
	}

	protected Void loadData(Void params[])
	{
		list.jsonText = list.requestValues();
		return null;
	}

	protected void finishLoad(Void result)
	{
		super.onPostExecute(result);
		list.bindItems();
	}

	protected void onPostExecute(Object result)
	{
		finishLoad((Void) result);
	}

	protected void onPreExecute()
	{
	}

	protected Object doInBackground(Object params[])
	{
		return loadData((Void[]) params);
	}
	final CaptionValueList list;
}
