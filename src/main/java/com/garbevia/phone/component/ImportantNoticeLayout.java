/*
 * Shows one fixed notice text in its own inflated layout.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevia.phone.R;

public class ImportantNoticeLayout extends RelativeLayout {

	private Context context;
	/**
	 * Only this two-argument form exists, so the view is built with an AttributeSet, as XML layout
	 * inflation does.
	 */
	public ImportantNoticeLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context=context;		
		this.initView();
	}
	
	private TextView noticeText=null;

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		inflater.inflate(R.layout.import_notice_layout, this, true);
		this.noticeText = (TextView) this
				.findViewById(R.id.import_notice_textview);
		// Set in code after inflation, replacing any text the layout gives this TextView.
		this.noticeText.setText("此功能需要根据需求进行个性化定制");
		
	}
}
