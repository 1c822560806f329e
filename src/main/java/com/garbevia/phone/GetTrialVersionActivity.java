/*
 * Shows a title-less screen whose close button and phone-number texts get click listeners, with
 * each phone text underlined.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.regex.Pattern;

public class GetTrialVersionActivity extends Activity {
	/**
	 * Matches the whole string against digits only, so "123" and "" return true, while "12a" and
	 * "-1" return false.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}



	View.OnClickListener phoneClickListener = new GetTrialVersionCallListener(this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_trial_version);
		findViewById(R.id.btn_close).setOnClickListener(
				new GetTrialVersionCloseListener(this));

		ViewGroup phoneContainer = (ViewGroup) this
				.findViewById(R.id.linearLayout_phone);
		// Starts at index 1, so the first child is left as is; every later child must be a
		// TextView or the cast throws.
		for (int i = 1; i < phoneContainer.getChildCount(); i++) {
			TextView tv = (TextView) phoneContainer.getChildAt(i);

			tv.setText(Html.fromHtml("<u>" + tv.getText().toString() + "</u>"));
			tv.setOnClickListener(phoneClickListener);
		}
	}
}
