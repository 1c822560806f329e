/*
 * Shows a fixed notice text in the performance_notice layout in place of a real feature screen.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RepeatNoticeActivity extends Activity {
	private TextView noticeView;
	private String noticeText = "此功能需要根据制度进行个性化定制";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.performance_notice);
		
		noticeView = (TextView) findViewById(R.id.performance_notice_textview);
		noticeView.setText(this.noticeText);
	}
}
