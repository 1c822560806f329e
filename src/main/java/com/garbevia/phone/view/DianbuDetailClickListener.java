/*
 * Each click builds a new DianbuDetailLoadTask, since an AsyncTask can execute only once, and runs
 * it with the single action "getData" against the held DianbuDetailList.
 */
package com.garbevia.phone.view;

import android.view.View;

class  DianbuDetailClickListener
  implements android.view.View.OnClickListener
{

  DianbuDetailClickListener(DianbuDetailList dianbuDetailList)
  {
    list = dianbuDetailList;
  }

  public void onClick(View view)
  {
    DianbuDetailLoadTask task = new DianbuDetailLoadTask(list);
    String as[] = new String[1];
    as[0] = "getData";
    task.execute(as);
  }

  final DianbuDetailList list;
}
