package com.garbevia.phone.view;

import android.os.AsyncTask;

class LoadDataTask extends AsyncTask
{

	LoadDataTask(CaptionValueList captionvaluelist)
	{
		super();
		list = captionvaluelist;
	}

	protected Void loadData(Void avoid[])
	{
		list.jsonText = list.requestValues();
		return null;
	}

	protected void finishLoad(Void void1)
	{
		super.onPostExecute(void1);
		list.bindItems();
	}

	protected void onPostExecute(Object obj)
	{
		finishLoad((Void) obj);
	}

	protected void onPreExecute()
	{
	}

	/**
	 * Runs off the UI thread and stores the built parameters on the list. onPostExecute then binds
	 * the items on the UI thread.
	 */
	protected Object doInBackground(Object aobj[])
	{
		return loadData((Void[]) aobj);
	}
	final CaptionValueList list;
}
