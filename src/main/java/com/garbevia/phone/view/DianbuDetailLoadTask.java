/*
 * Background loader for a DianbuDetailList. onPreExecute shows the list's busy indicator, and
 * doInBackground runs the first recognised action ("calDateList" or "getData", any case) as a
 * request on the list. onPostExecute then hides the indicator and passes the returned string to
 * the matching show method, reading the action array that the background step stored in actions.
 */
package com.garbevia.phone.view;

import android.os.AsyncTask;

class  DianbuDetailLoadTask extends AsyncTask
{

  DianbuDetailLoadTask(DianbuDetailList dianbuDetailList)
  {
    list = dianbuDetailList;
  }

  protected String queryData(String as[])
  {
    actions = as;
    String as1[] = actions;
    for(int i = 0; i < as1.length; i++)
    {
      String action = as1[i];
      if(action.equalsIgnoreCase("calDateList"))
        return list.requestBonusStatuses();
      if(action.equalsIgnoreCase("getData"))
        return list.requestShopBonusHistory();
    }

    // When no action is recognised the result is null, and updateView then only hides the busy
    // indicator.
    return null;
  }

  protected void updateView(String result)
  {
    list.busyIndicator.hideLoading();
    String as[] = actions;
    for(int i = 0; i < as.length; i++)
    {
      String action = as[i];
      if(action.equalsIgnoreCase("calDateList"))
        list.showCalDates(result);
      else
      if(action.equalsIgnoreCase("getData"))
        list.showDetails(result);
    }

  }

  protected void onPostExecute(Object obj)
  {
    updateView((String)obj);
  }

  protected void onPreExecute()
  {
    list.busyIndicator.showLoading();
  }

  protected Object doInBackground(Object params[])
  {
    return queryData((String[])params);
  }

  String actions[];
  final DianbuDetailList list;
}
