/*
 * Reuses the calendar layout as a month picker for one year. The week-day header is hidden and the
 * grid has six columns for the MonthPickerAdapter cells. Call setDate first, because it sets year,
 * month, the title and the adapter that MonthPickerNavListener and MonthPickerItemClickListener
 * read. The arrows then move by whole years.
 */
package com.garbevia.phone.component;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.adapter.MonthPickerAdapter;

import java.util.Calendar;

public class MonthPickerDialog extends Dialog {
	Context context = null;

	View body = null;

	GridView weekHeader = null;

	GridView dateGrid = null;

	MonthPickerAdapter adapter = null;

	Calendar calendar = null;

	TextView titleView = null;

	ImageView prevButton = null;

	ImageView nextButton = null;

	int year = 0;

	int month = 0;

	OnMonthSelectedListener monthListener = null;

	public MonthPickerDialog(Context context) {
		super(context, R.style.TBDialog);
		this.context = context;
		initViews();
	}

	/**
	 * Initialized before the constructor body runs, so it is ready when initViews attaches it.
	 */
	android.view.View.OnClickListener navListener = new MonthPickerNavListener(
			this);

	private void initViews() {
		setContentView(R.layout.calendar);
		// 取得日历的整体视图
		this.body = this.findViewById(R.id.calendar_body);
		// 取得日历的头
		weekHeader = (GridView) this.body.findViewById(R.id.calendar_weekhead);
		// Month cells need no week-day header, so GONE also frees its space.
		this.weekHeader.setVisibility(View.GONE);

		// 取得日历的数字
		dateGrid = (GridView) this.body.findViewById(R.id.calendar_dategrids);
		dateGrid.setNumColumns(6);

		// 设置被选中事件
		dateGrid
				.setOnItemClickListener(new MonthPickerItemClickListener(this));

		// 取得标题视图
		titleView = (TextView) this.body.findViewById(R.id.calendar_title);

		// 取得导航视图
		prevButton = (ImageView) this.findViewById(R.id.calendar_descend_month);

		prevButton.setClickable(true);
		prevButton.setOnClickListener(navListener);

		nextButton = (ImageView) this.findViewById(R.id.calendar_ascend_month);

		nextButton.setClickable(true);
		nextButton.setOnClickListener(navListener);
	}

	/**
	 * The back arrow is off only when the shown year equals the current year; any other year,
	 * earlier or later, turns it on.
	 */
	final void updateNavState() {
		Calendar calendar = Calendar.getInstance();

		if (year == calendar.get(Calendar.YEAR)) {
			prevButton.setClickable(false);
			prevButton.setEnabled(false);
		} else {
			prevButton.setClickable(true);
			prevButton.setEnabled(true);
		}
	}

	public void setOnMonthSelectedListener(OnMonthSelectedListener listener) {
		this.monthListener = listener;
	}

	/**
	 * 设置显示的日期
	 * 
	 */
	public void setDate(Calendar date) {
		calendar = date;
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);

		titleView.setText(Html.fromHtml("<b>" + calendar.get(Calendar.YEAR)
				+ "</b>年"));

		// 设置日期
		adapter = new MonthPickerAdapter(calendar);
		dateGrid.setAdapter(adapter);
		updateNavState();
	}
}
