package com.garbevia.phone.view;

import android.view.Gravity;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.garbevia.phone.R;

class  CaptionValueBinder implements SimpleAdapter.ViewBinder
{
  final CaptionValueList list;
  
  CaptionValueBinder(CaptionValueList captionvaluelist)
  {
    list = captionvaluelist;
  }

  /**
   * Cells are only restyled when the list shows dividers. Returning false lets SimpleAdapter still
   * bind the text itself.
   */
  public boolean setViewValue(View view, Object obj, String s)
  {
    if(list.showDivider)
    {
      if(view.getId() == R.id.tvCaption)
      {
        TextView textview = (TextView)view;
        textview.setLayoutParams(new TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        textview.setGravity(Gravity.CENTER);
        textview.setPadding(15, 15, 15, 15);
      }
      if(view.getId() == R.id.tvValue)
      {
        TextView textview1 = (TextView)view;
        textview1.setBackgroundResource(R.drawable.tablelayout_content_bg);
        textview1.setPadding(10, 15, 10, 15);
      }
    }
    return false;
  }
}
