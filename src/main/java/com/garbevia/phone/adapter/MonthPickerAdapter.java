/*
 * Grid adapter listing the twelve months of one year as "yyyy-MM" strings, each drawn as a cell
 * showing the month number followed by 月. Months before the current month are drawn as disabled,
 * and the month of the given calendar is highlighted as selected. fillMonths rebuilds the list for
 * another year and does not notify the view.
 */
package com.garbevia.phone.adapter;

import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthPickerAdapter extends BaseAdapter {

	List months = null;

	Calendar calendar = null;

	/**
	 * Its time fields are cleared in the constructor; only its year and month take part in
	 * comparisons.
	 */
	Calendar today = Calendar.getInstance();

	int month = 0;
	int year = 0;
	int day = 0;

	public MonthPickerAdapter(Calendar calendar){
		this.calendar = calendar;
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH) + 1;
		months = new ArrayList();
		today.clear(Calendar.HOUR_OF_DAY);
		today.clear(Calendar.MINUTE);
		today.clear(Calendar.SECOND);
		today.clear(Calendar.MILLISECOND);
		fillMonths(this.year,this.month - 1);
	}

	/**
	 * Replaces the list with twelve entries, e.g. year Y gives "Y-01" through "Y-12".
	 */
	public void fillMonths(int year,int startIndex) {
		months.clear();
		for (int i = 1; i < 13; i++) {
			months.add(year + "-" + (i < 10 ? ("0" + i) : i));
		}
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return months.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup group) {
		if (view == null) {
			view = LayoutInflater.from(ZkbrApplication.instance).inflate(
					R.layout.calendar_datecell, null);
		}
		String month = (String) months.get(pos);
		int year = Integer.valueOf(month.split("-")[0]);
		int _month = Integer.valueOf(month.split("-")[1]);
		TextView tv = (TextView) view.findViewById(R.id.calendar_datecell);
		tv.setText(_month + "月");
		tv.setTag(month);
		if(isEnabled(pos)){
			tv.setBackgroundResource(R.drawable.calendar_datecell_bg);
			tv.setTextColor(Color.GRAY);
		}
		else{
			tv.setBackgroundResource(R.drawable.calendar_datecell_normal1);
			tv.setTextColor(Color.LTGRAY);
		}
		// Applied last, so the selected style overrides the enabled or disabled look for the
		// calendar's own month.
		if(DateFormat.format("yyyy-MM",calendar).equals(month)){
			tv.setBackgroundResource(R.drawable.calendar_datecell_selected);
			tv.setTextColor(Color.WHITE);
		}
		return view;
	}

	@Override
	public final boolean isEnabled(int position) {
		String month = (String) months.get(position);
		String[] dates = month.split("-");
		int mon = Integer.valueOf(dates[1]);
		int y = Integer.valueOf(dates[0]);
		// Encodes year and month as yyyyMM so a single integer comparison orders them: month 3 of
		// year Y is Y*100+3, and it is enabled when that is at least today's value.
		Integer cur = y * 100 + mon;
		String str = DateFormat.format("yyyyMM", today).toString();
		return cur >= Integer.valueOf(str);
	}
}
