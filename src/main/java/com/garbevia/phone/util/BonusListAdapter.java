/*
 * Adapts a list of maps, one per bonus record, to rows of a list view, showing four values per
 * row. getView inflates a row only when no recycled view is passed in. It caches that row's four
 * text views in a BonusViewHolder stored as the view's tag, then fills them from the map at the
 * requested position.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.phone.R;

import java.util.HashMap;
import java.util.List;

public class BonusListAdapter extends BaseAdapter{

	private Context context = null;
	private LayoutInflater inflater = null;
	private List bonusList = null;
	private BonusViewHolder holder = null;
	
	public BonusListAdapter(Context context, List beans){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.bonusList = beans;
	}
	public int getCount() {
		return bonusList.size();
	}

	public Object getItem(int index) {
		return bonusList.get(index);
	}

	public long getItemId(int index) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null){
			view = inflater.inflate(R.layout.performance_bonus_group_search_item_layout,null);
			this.holder = new BonusViewHolder(this);
			holder.calDateView = (TextView)view.findViewById(R.id.performance_bonus_group_item_calDate);
			holder.gradeView = (TextView)view.findViewById(R.id.performance_bonus_group_search_item_Grade);
			holder.totalBonusView = (TextView)view.findViewById(R.id.performance_bonus_group_item_TotalBonus);
			holder.totalIncomeView = (TextView)view.findViewById(R.id.performance_bonus_group_item_TotalIncome);
			view.setTag(holder);
		}else{
			// A recycled row already carries its holder, so the view lookups by id are skipped.
			holder = (BonusViewHolder)view.getTag();
		}
		
		// Each element must be a HashMap holding all five keys read below; a missing key yields
		// null, and the toString call then throws.
		HashMap map = (HashMap)bonusList.get(index);
		// The grade view's tag, not its visible text, carries the bonus identifier value.
		holder.gradeView.setTag(map.get("奖金标识").toString());
		holder.calDateView.setText(map.get("期数").toString());
		holder.gradeView.setText(map.get("级别").toString());
		holder.totalBonusView.setText(map.get("区域津贴").toString());
		holder.totalIncomeView.setText(map.get("总收入").toString());
		
		return view;
	}
}
