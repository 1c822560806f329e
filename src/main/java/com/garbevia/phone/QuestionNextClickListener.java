package com.garbevia.phone;

import android.content.Intent;
import android.view.View;

class QuestionNextClickListener implements View.OnClickListener
{
	final QuestionActivity activity;
	
	QuestionNextClickListener(QuestionActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View view)
	{
		// After question ten the result is shown. Otherwise the next number goes to
		// QuestionActivity_1 along with the running score.
		if (activity.sequence >= 10){
			Intent i = new Intent(activity, QuestionResultActivity.class);
			i.putExtra("score", activity.score);
			activity.startActivity(i);
			// finish keeps earlier question screens off the back stack.
			activity.finish();
		}
		else{
			activity.sequence ++;
			Intent i = new Intent(activity, QuestionActivity_1.class);
			i.putExtra("no", activity.sequence);
			i.putExtra("score", activity.score);
			activity.startActivity(i);
			// The first question is a page of the main shell (the menu opens it there), and a
			// page's finish() would close the shell: the shell steps back instead.
			if (activity.isChild()) {
				FrameActivityGroup.getInstance().goBack();
			} else {
				activity.finish();
			}
		}
	}
}
