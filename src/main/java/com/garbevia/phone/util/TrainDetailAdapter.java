/*
 * Shows a train's stops, one row per StopTimeInfo: station name, departure, arrival and distance,
 * plus a stop length that minutesBetween computes from arrival to departure. Rows are recycled
 * through a TrainDetailHolder kept in each row's tag, so findViewById runs only for newly inflated
 * rows.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.model.StopTimeInfo;
import com.garbevia.phone.R;

import java.util.List;

public class TrainDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List stations = null;
	private TrainDetailHolder holder = null;
	private int unitCount = 1;

	public TrainDetailAdapter(Context context, List list) {
		inflater = LayoutInflater.from(context);
		stations = list;
	}

	/**
	 * Compares only the part after the first ':' of each time, adding 60 when the new minute is
	 * smaller, so the result lies in 0 to 59. Arrive 10:58 and leave 11:03: 3 < 58, so 63 - 58 =
	 * 5. A string without ':' throws ArrayIndexOutOfBoundsException.
	 */
	private int minutesBetween(String oldTime, String newTime) {
		String[] oldTimes = oldTime.split(":");
		String[] newTimes = newTime.split(":");

		int oldMinu = Integer.parseInt(oldTimes[1]);
		int newMinu = Integer.parseInt(newTimes[1]);
		if (newMinu < oldMinu)
			newMinu = newMinu + 60;

		return (newMinu - oldMinu);
	}

	public int getCount() {
		return stations.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new TrainDetailHolder(this);
			convertView = inflater.inflate(R.layout.train_detail_item, null);
			holder.stationView = (TextView) convertView.findViewById(R.id.train_detail_stationView);
			holder.leaveTimeView = (TextView) convertView.findViewById(R.id.train_detail_leavetimeView);
			holder.arriveTimeView = (TextView) convertView.findViewById(R.id.train_detail_arrivetimeView);
			holder.stopTimeView = (TextView) convertView.findViewById(R.id.train_detail_stoptimeView);
			holder.distanceView = (TextView) convertView.findViewById(R.id.train_detail_distanceView);
			convertView.setTag(holder);
		} else {
			holder = (TrainDetailHolder) convertView.getTag();
		}
		// Every element of stations must be a StopTimeInfo, and the stop time passes arrival
		// first, departure second.
		StopTimeInfo train = (StopTimeInfo) stations.get(position);
		holder.stationView.setText(train.stationName);
		holder.leaveTimeView.setText(train.startTime);
		holder.arriveTimeView.setText(train.arriveTime);
		holder.stopTimeView.setText(new StringBuilder(String.valueOf(minutesBetween(train.arriveTime, 
				train.startTime))).append("分钟").toString());
		holder.distanceView.setText(train.distance);
		return convertView;
	}
}
