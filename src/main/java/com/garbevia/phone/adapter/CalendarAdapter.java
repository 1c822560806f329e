/*
 * Fills a seven-week grid of day cells for one month. fillDates builds 49 Calendar objects set to
 * midnight, starting on the Sunday 7 to 13 days before the 1st. getView draws each one as a
 * numbered cell, styled by whether it is in the shown month, before the minimum date, selected or
 * today. Only cells strictly after minDate report as enabled.
 */
package com.garbevia.phone.adapter;

import android.graphics.Color;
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

public class CalendarAdapter extends BaseAdapter{
	List dates = null;
	Calendar selectedDate = null;
	Calendar minDate = null;
	/**
	 * Reset to midnight in the constructor so that Calendar.equals in getView can match it against
	 * the midnight cells.
	 */
	Calendar today = Calendar.getInstance();
	/**
	 * One-based (January is 1), unlike Calendar.MONTH; fillDates takes a zero-based month and
	 * stores month+1 here.
	 */
	int month = 0;
	int year = 0;
	int day = 0;
	
	public CalendarAdapter(Calendar selectedDate,Calendar minDate){
		this.selectedDate = selectedDate;
		this.minDate = minDate;
		this.day = selectedDate.get(Calendar.DAY_OF_MONTH);
		this.year = selectedDate.get(Calendar.YEAR);
		this.month = selectedDate.get(Calendar.MONTH)+1;
		dates = new ArrayList();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.clear(Calendar.MINUTE);
		today.clear(Calendar.SECOND);
		today.clear(Calendar.MILLISECOND);
		fillDates(year,month-1);
	}
	

	public void fillDates(int year, int month){
		dates.clear();
		Calendar calendar = Calendar.getInstance();
		calendar.clear(Calendar.HOUR_OF_DAY);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		calendar.set(Calendar.YEAR,year);
		calendar.set(Calendar.MONTH,month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Moves back 7 + DAY_OF_WEEK days, which is one day before cell 0 because the loop adds a
		// day first. For a 1st on a Wednesday (4) that is 11 days back, so cell 0 is the Sunday 10
		// days earlier and the 1st lands at index 10.
		calendar.add(Calendar.DAY_OF_MONTH,-7-calendar.get(Calendar.DAY_OF_WEEK));
		// Each of the 49 days is copied into a new Calendar reset to midnight. This lets equals()
		// match today and selectedDate, so selectedDate must also be at midnight for its highlight
		// to show.
		for(int i=0;i<49;i++){
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			Calendar objCalendar = Calendar.getInstance();
			objCalendar.set(Calendar.HOUR_OF_DAY, 0);
			objCalendar.clear(Calendar.MINUTE);
			objCalendar.clear(Calendar.SECOND);
			objCalendar.clear(Calendar.MILLISECOND);
			objCalendar.set(Calendar.YEAR,calendar.get(Calendar.YEAR));
			objCalendar.set(Calendar.MONTH,calendar.get(Calendar.MONTH));
			objCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
			dates.add(objCalendar);
		}
		this.year=year;
		this.month=month+1;
	}
	
	@Override
	public int getCount() {
		return dates.size();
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
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		if(arg1==null){
			arg1 = LayoutInflater.from(ZkbrApplication.instance).inflate(R.layout.calendar_datecell, null);
		}
		
		Calendar objCalendar = (Calendar)dates.get(arg0);
		int m = objCalendar.get(Calendar.MONTH)+1;
		int d = objCalendar.get(Calendar.DAY_OF_MONTH);
		TextView tvDate = (TextView)arg1.findViewById(R.id.calendar_datecell);
		tvDate.setText(String.valueOf(d));
		tvDate.setTag(objCalendar);
		if(this.month!=m){
			tvDate.setBackgroundResource(R.drawable.calendar_datecell_bg1);
			tvDate.setTextColor(Color.WHITE);
		}else{
			tvDate.setBackgroundResource(R.drawable.calendar_datecell_bg);
			tvDate.setTextColor(ZkbrApplication.instance.getResources().getColor(R.color.common_gray));
			tvDate.setTextColor(Color.BLUE);
		}
		// Styles are applied in order and each overrides the one before: month, then disabled
		// grey, then selected, then today. When today is also the selected date, today's look
		// wins.
		if(!isEnabled(arg0)){
			tvDate.setTextColor(Color.GRAY);
		}
		if(selectedDate.equals(objCalendar)){
			tvDate.setBackgroundResource(R.drawable.calendar_datecell_selected);
			tvDate.setTextColor(Color.WHITE);
		}
		if(today.equals(objCalendar)){
			tvDate.setBackgroundResource(R.drawable.calendar_today_bg);
			tvDate.setTextColor(Color.WHITE);
		}
		return arg1;
	}
	
	@Override
	public final boolean areAllItemsEnabled(){
		return false;
	}
	
	@Override
	public final boolean isEnabled(int pos){
		// Strictly after minDate, so a cell equal to minDate is disabled.
		return minDate.compareTo((Calendar)dates.get(pos))<0;
	}
}
