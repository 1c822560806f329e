package com.garbevia.phone;

import android.widget.RadioGroup;

class QuestionOptionCheckListener implements RadioGroup.OnCheckedChangeListener
{
	final QuestionActivity activity;
	
	QuestionOptionCheckListener(QuestionActivity activity)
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
