/*
 * Shows a list of Answer objects as radio buttons. getView inflates a row once and keeps its
 * RadioButton in an AnswerHolder stored as the row's tag. On each call it sets the button's text
 * to the answer's content and tags the button with the answer's score.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.garbevia.model.Answer;
import com.garbevia.phone.R;

import java.util.List;

/**
 * Shows one radio button per Answer.
 */
public class AnswerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Raw list, so every element must be an Answer, because getView casts each one.
	 */
	private List answers;
	/**
	 * Only a scratch slot for the row getView is filling; it holds the holder of the last row
	 * bound.
	 */
	private AnswerHolder holder;

	public AnswerAdapter(Context context, List answers) {
		inflater = LayoutInflater.from(context);
		this.answers = answers;
	}

	public int getCount() {
		return answers.size();
	}

	public Object getItem(int position) {
		return answers.get(position);
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new AnswerHolder(this);
			convertView = inflater.inflate(R.layout.answer_item, null);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.answeritem_radioButton);
			convertView.setTag(holder);
		} else {
			holder = (AnswerHolder) convertView.getTag();
		}

		Answer answer = (Answer) answers.get(position);
		holder.radioButton.setText(answer.getContent());
		// The tag holds the answer's score as an Integer so click code can read it back.
		holder.radioButton.setTag(Integer.valueOf(answer.getScore()));
		return convertView;
	}

}
