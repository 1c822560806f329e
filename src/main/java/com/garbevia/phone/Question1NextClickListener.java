/*
 * Moves past the current question: when sequence is 10 or more it opens the result screen with the
 * score; otherwise it increments sequence and opens the next question with its number and score.
 * In both cases this activity then finishes.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.view.View;

class Question1NextClickListener implements View.OnClickListener
{
	final QuestionActivity_1 activity;
	
	Question1NextClickListener(QuestionActivity_1 activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View view)
	{
		if (activity.sequence >= 10){
			Intent i = new Intent(activity, QuestionResultActivity.class);
			i.putExtra("score", activity.score);
			activity.startActivity(i);
			activity.finish();
		}else{
			activity.sequence ++;
			Intent i = new Intent(activity, QuestionActivity.class);
			i.putExtra("no", activity.sequence);
			i.putExtra("score", activity.score);
			activity.startActivity(i);
			activity.finish();
		}
	}
}
