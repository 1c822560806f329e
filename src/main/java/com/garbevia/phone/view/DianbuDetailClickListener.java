package com.garbevia.phone.view;

import android.view.View;

class  DianbuDetailClickListener
  implements android.view.View.OnClickListener
{

  DianbuDetailClickListener(DianbuDetailList dianbudetaillist)
  {
    list = dianbudetaillist;
  }

  public void onClick(View view)
  {
    // A new task is created for each click, because an AsyncTask instance can execute only once.
    DianbuDetailLoadTask dianbudetailloadtask = new DianbuDetailLoadTask(list);
    String as[] = new String[1];
    as[0] = "getData";
    dianbudetailloadtask.execute(as);
  }

  final DianbuDetailList list;
}
