/*
 * Shows one questionnaire question, fetched from QuestionService by sequence number, with its
 * answers as radio buttons. The sequence number and running score arrive in the intent extras "no"
 * and "score". onCreate starts QuestionLoadTask, which uses requestQuestion and showQuestion. Each
 * button's tag carries that answer's score for the listener classes to read.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.Answer;
import com.garbevia.phone.util.AnswerAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionActivity extends Activity {
	// QUESTION STORE
	private AnswerAdapter answerAdapter = null;
	private List answers = new ArrayList();

	// COMPONENTS
	private TextView titleText = null;
	/**
	 * Current question number, taken from the "no" extra and 0 when there are no extras.
	 */
	int sequence = 0;
	private Button nextButton = null;
	private QuestionLoadTask loadTask = null;
	private boolean started = true;
	private RadioGroup answerGroup = null;
	/**
	 * Running score carried in from the "score" extra.
	 */
	int score = 0;

	FrameLayout flipper = null;

	final String requestQuestion() {
		Map params = new HashMap();
		params.put("servicename", "QuestionService");
		params.put("action", "getquestion");

		// A sequence of 0 is incremented before sending, so with no extras the first request asks
		// for question 1 and the field becomes 1.
		if (sequence == 0)
			params.put("Sequentially", String.valueOf(++sequence));
		else
			params.put("Sequentially", String.valueOf(sequence));

		ServerRequest dataQuery = new ServerRequest();
		return dataQuery.postMap(params, "");
	}

	/**
	 * Each radio button's tag holds that answer's score.
	 */
	final void showQuestion(String response) {
		try {
			JSONObject responseJson = new JSONObject(response);
			String questionTitle = responseJson.getString("Title");
			titleText.setText(questionTitle);

			JSONArray answerJson = responseJson.getJSONArray("answers");
			// Cleared so the list holds only this question's answers before the new ones are
			// added.
			answers.clear();

			for (int i = 0; i < answerJson.length(); i++) {
				JSONObject entityObject = (JSONObject) answerJson.get(i);

				Answer record = new Answer();
				record.setAnswerId(entityObject.getLong("AnswerID"));
				record.setQuestionId(entityObject.getLong("QuestionID"));
				record.setContent(entityObject.getString("Context"));
				record.setScore(entityObject.getInt("Score"));

				answers.add(record);
			}

			Iterator it = answers.iterator();
			while (it.hasNext()) {
				Answer r = (Answer) it.next();
				RadioButton rb = new RadioButton(this.getApplicationContext());
				rb.setText(r.getContent());
				// The int score is autoboxed into an Integer tag on the button.
				rb.setTag(r.getScore());
				rb.setTextColor(getResources().getColor(R.color.black_1));
				answerGroup.addView(rb);
			}
		} catch (Exception e) {
			Toast.makeText(this.getApplicationContext(), e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	View.OnClickListener nextListener = new QuestionNextClickListener(this);

	RadioGroup.OnCheckedChangeListener answerListener = new QuestionOptionCheckListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_layout);

		titleText = (TextView) findViewById(R.id.question_textView);
		titleText.setTextColor(getResources().getColor(R.color.transparent));

		flipper = (FrameLayout) findViewById(R.id.question_flipper_layout);
		flipper.setVisibility(View.INVISIBLE);

		answerGroup = (RadioGroup) findViewById(R.id.question_radioGroup);
		answerGroup.setOnCheckedChangeListener(answerListener);

		nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(nextListener);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			extras = getIntent().getExtras();
			sequence = extras.getInt("no");
			score = extras.getInt("score");
		}

		// Started only after sequence is read from the extras, because requestQuestion depends on
		// it.
		loadTask = new QuestionLoadTask(this);
		loadTask.execute();
	}
}
