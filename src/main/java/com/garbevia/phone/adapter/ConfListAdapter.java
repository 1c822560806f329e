/*
 * Fills conference list rows from a list held by reference. Each row's three text views are found
 * once and cached in a ConfListHolder kept in the row's tag.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.model.VideoConference;
import com.garbevia.phone.R;

import java.util.List;

/**
 * Binds VideoConference entries to three text views per row.
 */
public class ConfListAdapter extends BaseAdapter {
	List confs=null;
	LayoutInflater inflater=null;
	/**
	 * Scratch reference overwritten by every getView call.
	 */
	ConfListHolder holder=null;
	
	public ConfListAdapter(Context context,List confs) {
		this.inflater=LayoutInflater.from(context);
		this.confs=confs;
	}

	@Override
	public int getCount() {
		return confs.size();
	}

	@Override
	public Object getItem(int arg0) {
		// No item is exposed: every position gives null here and id 0 below, so selection handlers
		// have to index the list by position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ConfListHolder(this); 
			convertView=inflater.inflate(R.layout.conf_list_item, null);
			holder.nameView=(TextView)convertView.findViewById(R.id.conf_list_tvConfName);
			holder.countView=(TextView)convertView.findViewById(R.id.conf_list_tvCount);
			holder.endTimeView=(TextView)convertView.findViewById(R.id.conf_list_tvEndTime);
			convertView.setTag(holder); 
		}else{
			holder=(ConfListHolder)convertView.getTag();
		}
		// Throws ClassCastException if an entry is not a VideoConference.
		VideoConference conf=(VideoConference)confs.get(index);
		holder.nameView.setText(conf.name);
		holder.countView.setText(conf.memberCount);
		holder.endTimeView.setText(conf.endTime);
		return convertView;
	}

}
