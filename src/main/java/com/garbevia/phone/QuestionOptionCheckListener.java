package com.garbevia.phone;

import android.widget.RadioGroup;

class QuestionOptionCheckListener implements RadioGroup.OnCheckedChangeListener
{
	final QuestionActivity activity;
	
	QuestionOptionCheckListener(QuestionActivity activity)
	{
		this.activity = activity;
	}
	
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		for (int i = 0; i < group.getChildCount(); i++)
        {
        	if (checkedId == group.getChildAt(i).getId())
        	{
        		// Each option's tag must be an integer string. The score is added on every check
        		// change and never subtracted here.
        		activity.score += Integer.parseInt(group.getChildAt(i).getTag().toString());
        	}
        }	
	}
}
