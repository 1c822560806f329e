/*
 * A RadioGroup that, once inflated from XML, styles its children as one segmented control. The
 * first child gets the left-end background, the last the right-end, any in between the middle one,
 * and a lone child a standalone button background. Children added after inflation are not
 * restyled.
 */
package com.garbevia.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.garbevia.phone.R;

public class SegmentedRadioGroup
  extends RadioGroup
{
  
  public SegmentedRadioGroup(Context context)
  {
    super(context);
  }

  public SegmentedRadioGroup(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  private void setSegmentBackgrounds()
  {
    int count = super.getChildCount();
    
    if (count > 1)
    {
      super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left);
      for (int i = 1; i < count - 1; i++)
        super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
      super.getChildAt(count-1).setBackgroundResource(R.drawable.segment_radio_right);
    }
    else if (count == 1)
    {
      super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);
    }
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // Runs after super.onFinishInflate, so the XML children already exist when they are counted.
    setSegmentBackgrounds();
  }
}
