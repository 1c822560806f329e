/*
 * Reads the final score from the intent and shows it with a rating and advice text chosen from
 * five score bands.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * QUESTION RESULT ACTIVITY, SHOW SCORE
 */
public class QuestionResultActivity extends Activity {

	private TextView scoreText = null;
	private TextView evaluationText = null;

	private int score = 0;

	/**
	 * The bands are above 80, 61–80, 41–60, 21–40, and 20 or below. Because score is an int, each
	 * value lands in exactly one band; for example, 65 gets the second band's text.
	 */
	private void showResult() {
		String status = "";
		String evaluation = "";
		if (score > 80) {
			status = "优秀";
			evaluation = "您的身体不错，继续保持，相信您会更加出色的";
		}

		if (score >= 61 && score <= 80) {
			status = "良好";
			evaluation = "继续保持，相信您会越来越好的";
		}

		if (score >= 41 && score <= 60) {
			status = "一般";
			evaluation = "需要适当注意，您的身体存在风险，建议调整您的饮食和睡眠 ";
		}

		if (score >= 21 && score <= 40) {
			status = "较差";
			evaluation = "需要多加注意 ，您的身体不是很好，建议咨询养生师适当调理";
		}

		if (score <= 20) {
			status = "很差";
			evaluation = "需要特别注意 ，您的身体很不理想，建议咨询养生师及时调理";
		}

		// Combines the number and the status, so 65 shows as "65分，状态:" followed by that band's
		// status.
		scoreText.setText(score + "分，状态:" + status);
		evaluationText.setText(evaluation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_result);

		scoreText = (TextView) findViewById(R.id.questionresult_scoreText);
		evaluationText = (TextView) findViewById(R.id.questionresult_evaluatingText);

		Bundle extras = getIntent().getExtras();
		// Unlike the question screens, this expects extras to be present and has no null check.
		score = extras.getInt("score");

		this.showResult();
	}
}
