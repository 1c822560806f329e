/*
 * Lists trains from TrainInfo objects, choosing a mode per row. When searchStation is set, the
 * last three columns show a price only if positive, and either the arrival or the departure at
 * that station. Otherwise they show price, travel time and distance. setTrains swaps the list
 * without notifying the view.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.model.TrainInfo;
import com.garbevia.phone.R;

import java.util.List;

public class TrainListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private TrainListHolder holder;
	private List trains;

	public TrainListAdapter(Context context, List list) {
		inflater = LayoutInflater.from(context);
		trains = list;
	}

	public void setTrains(List list) {
		trains = list;
	}

	public int getCount() {
		return trains.size();
	}

	public Object getItem(int position) {
		return trains.get(position);
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new TrainListHolder(this);
			convertView = inflater.inflate(R.layout.train_list_item, null);
			holder.trainCodeView = (TextView) convertView
					.findViewById(R.id.train_list_trainCodeView);
			holder.startStationView = (TextView) convertView
					.findViewById(R.id.train_list_startStationView);
			holder.arriveStationView = (TextView) convertView
					.findViewById(R.id.train_list_arriveStationView);
			holder.startTimeView = (TextView) convertView
					.findViewById(R.id.train_list_startTimeView);
			holder.endTimeView = (TextView) convertView
					.findViewById(R.id.train_list_endTimeView);
			holder.lowPriceView = (TextView) convertView
					.findViewById(R.id.train_list_lowPriceView);
			holder.takeTimeView = (TextView) convertView
					.findViewById(R.id.train_list_takeTimeView);
			holder.mileageView = (TextView) convertView
					.findViewById(R.id.train_list_mileageView);
			convertView.setTag(holder);
		} else {
			holder = (TrainListHolder) convertView
					.getTag();
		}

		TrainInfo train = (TrainInfo) trains.get(position);
		holder.trainCodeView.setText(train.trainName);
		holder.startStationView.setText(train.startStation);
		holder.arriveStationView.setText(train.endStation);
		holder.startTimeView.setText(train.startTime);
		holder.endTimeView.setText(train.endTime);
		// 相关站信息
		if (train.searchStation != null && !"".equalsIgnoreCase(train.searchStation)) {
			holder.lowPriceView.setText("");
			holder.mileageView.setText("");
			holder.takeTimeView.setText("");
			// lowPriceInfo must be an integer string here, or parseInt throws
			// NumberFormatException; a value of 0 leaves the price blank.
			if (Integer.parseInt(train.lowPriceInfo) > 0)
				holder.lowPriceView.setText("￥" + train.lowPriceInfo + "起");
			// If the train ends at the searched station (case-insensitive), mileageView shows its
			// arrival time and station; otherwise takeTimeView shows its departure time and start
			// station.
			if (train.endStation.equalsIgnoreCase(train.searchStation))
				holder.mileageView.setText("到站" + train.endTime + train.endStation);
			else
				holder.takeTimeView.setText("发车" + train.startTime + train.startStation);
		}
		// 车票信息
		else {
			holder.lowPriceView.setText("￥" + train.lowPriceInfo + "起");
			holder.takeTimeView.setText("历时" + train.costTime);
			holder.mileageView.setText("里程" + train.distance);
		}
		return convertView;
	}
}
