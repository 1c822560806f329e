/*
 * A SimpleAdapter view binder that restyles cells only when the owning CaptionValueList has
 * showDivider set. The caption cell becomes a centred, padded table-row cell, and the value cell
 * gets a background drawable and padding.
 */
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
  
  CaptionValueBinder(CaptionValueList captionValueList)
  {
    list = captionValueList;
  }

  public boolean setViewValue(View view, Object data, String text)
  {
    if(list.showDivider)
    {
      if(view.getId() == R.id.tvCaption)
      {
        TextView caption = (TextView)view;
        caption.setLayoutParams(new TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        caption.setGravity(Gravity.CENTER);
        caption.setPadding(15, 15, 15, 15);
      }
      if(view.getId() == R.id.tvValue)
      {
        TextView value = (TextView)view;
        value.setBackgroundResource(R.drawable.tablelayout_content_bg);
        value.setPadding(10, 15, 10, 15);
      }
    }
    // Returning false tells SimpleAdapter to still run its default binding, so the text is filled
    // in after this styling.
    return false;
  }
}
