/*
 * Binds a list of maps to honor account rows, each showing id, title, balance and tip text. Rows
 * are recycled through a HonorAccountViewHolder kept in the view tag. Map keys are matched
 * case-insensitively, and the honoraccounttype entry decides whether the tip is visible.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.phone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 我的荣誉账户
 */
public class HonorAccountAdapter extends BaseAdapter {
	private List items = null;
	private LayoutInflater inflater = null;
	/**
	 * Scratch slot reassigned on each getView call; it refers only to the row currently being
	 * bound.
	 */
	private HonorAccountViewHolder holder = null;
	private View.OnClickListener itemClickListener = null;
	Context context;
	float minHeight=130;
	/**
	 * 旋转动画
	 */
	private View.OnClickListener rotateListener = new RotateClickListener(this);
	
	public HonorAccountAdapter(Context context) {
		// The rotate listener is created before this body runs, but it reads context only when
		// clicked, and by then context is set.
		this.context = context;
		inflater = LayoutInflater.from(context);
        initItems();
	}
	 
	 private void initItems(){
		 items = new ArrayList();
	 }
	 
	 /**
	  * Keeps the list by reference and sends no change notification; its elements must be Maps.
	  */
	 public void setItems(List items){
		 this.items = items;
	 }
	 
	 
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		if (arg1 == null) {
			holder = new HonorAccountViewHolder(this);
			arg1 = inflater.inflate(R.layout.honoraccount_list_item, null);
			holder.idView = (TextView)arg1.findViewById(R.id.honoraccount_list_item_id);
			holder.titleView = (TextView)arg1.findViewById(R.id.honoraccount_list_item_title);
			holder.balanceView = (TextView)arg1.findViewById(R.id.honoraccount_list_item_balance);
			holder.tipView = (TextView)arg1.findViewById(R.id.honoraccount_list_item_tip);
			arg1.setTag(holder);
		} else {
			holder = (HonorAccountViewHolder) arg1.getTag();
		}

		// Each value is cast to CharSequence, so values must be text. A key absent from the map
		// leaves that view showing whatever the recycled row last held.
		Map item = (Map) items.get(arg0);
		Set<String> keys = item.keySet();
		for(String key : keys) {
			if(key.equalsIgnoreCase("id")) {
				holder.idView.setText((CharSequence)item.get(key));
			} else if(key.equalsIgnoreCase("title")) {
				holder.titleView.setText((CharSequence)item.get(key));
			} else if(key.equalsIgnoreCase("balance")) {
				holder.balanceView.setText((CharSequence)item.get(key));
			} else if(key.equalsIgnoreCase("tip")) {
				holder.tipView.setText((CharSequence)item.get(key));
			} else if(key.equalsIgnoreCase("honoraccounttype")){
				// Only type "31" shows the tip. Visibility is changed only when the map has this
				// key, so otherwise a recycled row keeps its previous visibility.
				if(((String)item.get(key)).equalsIgnoreCase("31")){
					 holder.tipView.setVisibility(View.VISIBLE);
				} else {
					 holder.tipView.setVisibility(View.GONE);
				}
			}
		}
		return arg1;
	}
	
	
}
