/*
 * Shows the form for a new video conference: name, start and end time, group type, user, tourist
 * and spokesman limits, and conference and manage passwords. The add button is handed to
 * ConfAddClickListener, which holds this activity.
 */
package com.garbevia.phone.book;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garbevia.phone.R;

public class ConfAddActivity extends Activity {

	Context context;
	EditText confNameInput;
	EditText startTimeInput;
	EditText endTimeInput;
	EditText groupTypeInput;
	EditText maxUsersInput;
	EditText maxTouristsInput;
	EditText maxSpokesmenInput;
	EditText confPasswordInput;
	EditText managePasswordInput;

	Button addButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		initViews();
	}

	/**
	 * Must run after onCreate sets context; it both sets the layout and looks up every field.
	 */
	void initViews() {
		setContentView(R.layout.conf_add);
		
		confNameInput = (EditText) findViewById(R.id.conf_add_txtConfName);
		startTimeInput = (EditText) findViewById(R.id.conf_add_txtStartTime);
		endTimeInput = (EditText) findViewById(R.id.conf_add_txtEndTime);
		groupTypeInput = (EditText) findViewById(R.id.conf_add_txtGroupType);
		maxUsersInput = (EditText) findViewById(R.id.conf_add_txtMaxConfUser);
		maxTouristsInput = (EditText) findViewById(R.id.conf_add_txtMaxConfTourist);
		maxSpokesmenInput = (EditText) findViewById(R.id.conf_add_txtMaxSpokesman);
		confPasswordInput = (EditText) findViewById(R.id.conf_add_txtConfPassword);
		managePasswordInput = (EditText) findViewById(R.id.conf_add_txtManagePassword);
		
		addButton = (Button) findViewById(R.id.conf_add_btnAdd);
		addButton.setOnClickListener(addClickListener);
	}
	
	
	/**
	 * Field initializers run before onCreate, so this listener already exists when initViews
	 * attaches it to the add button.
	 */
	View.OnClickListener addClickListener = new ConfAddClickListener(this); 
}
