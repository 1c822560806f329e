package com.garbevia.phone;

import android.widget.RadioGroup;

class Question1OptionCheckListener implements RadioGroup.OnCheckedChangeListener
{
	final QuestionActivity_1 activity;
	
	Question1OptionCheckListener(QuestionActivity_1 activity)
	{
		this.activity = activity;
	}

	/** The score of the answer checked so far, taken off when another is checked. */
	int checkedScore = 0;
	
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		for (int i = 0; i < group.getChildCount(); i++)
        {
        	if (checkedId == group.getChildAt(i).getId())
        	{
        		// Each option's tag must be an integer string.
        		activity.score -= checkedScore;
        		checkedScore = Integer.parseInt(group.getChildAt(i).getTag().toString());
        		activity.score += checkedScore;
        	}
        }	
	}
}
