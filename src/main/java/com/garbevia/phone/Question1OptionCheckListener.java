package com.garbevia.phone;

import android.widget.RadioGroup;

class Question1OptionCheckListener implements RadioGroup.OnCheckedChangeListener
{
	final QuestionActivity_1 activity;
	
	Question1OptionCheckListener(QuestionActivity_1 activity)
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
