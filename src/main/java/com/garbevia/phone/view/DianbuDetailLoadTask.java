package com.garbevia.phone.view;

import android.os.AsyncTask;

class  DianbuDetailLoadTask extends AsyncTask
{

  DianbuDetailLoadTask(DianbuDetailList dianbudetaillist)
  {
    list = dianbudetaillist;
  }

  /**
   * Only the first recognised action builds a request. An array with no recognised action yields
   * null.
   */
  protected String queryData(String as[])
  {
    actions = as;
    String as1[] = actions;
    for(int i = 0; i < as1.length; i++)
    {
      String s = as1[i];
      if(s.equalsIgnoreCase("calDateList"))
        return list.buildStatusRequest();
      if(s.equalsIgnoreCase("getData"))
        return list.buildDetailRequest();
    }

    return null;
  }

  /**
   * Every recognised action receives the same result string. The busy indicator shown in
   * onPreExecute is hidden here on the UI thread.
   */
  protected void updateView(String s)
  {
    list.busyIndicator.hideLoading();
    String as[] = actions;
    for(int i = 0; i < as.length; i++)
    {
      String s1 = as[i];
      if(s1.equalsIgnoreCase("calDateList"))
        list.showCalDates(s);
      else
      if(s1.equalsIgnoreCase("getData"))
        list.showDetails(s);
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

  protected Object doInBackground(Object aobj[])
  {
    return queryData((String[])aobj);
  }

  String actions[];
  final DianbuDetailList list;
}
