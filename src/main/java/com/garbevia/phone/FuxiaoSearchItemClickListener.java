/*
 * Opens the detail screen for a tapped search row: reads the ID text from the row's
 * fuxiao_search_item_id view and passes it in a Bundle under the key fuxiaoID through the
 * FrameActivityGroup singleton.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class FuxiaoSearchItemClickListener implements AdapterView.OnItemClickListener {
	final FuxiaoSearchActivity activity;
	
	FuxiaoSearchItemClickListener(FuxiaoSearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		TextView textView = (TextView) arg1
				.findViewById(R.id.fuxiao_search_item_id);
		String fuxiaoID = textView.getText().toString();
		
		Bundle b = new Bundle();
		b.putString("fuxiaoID", fuxiaoID);
		FrameActivityGroup.getInstance().navigateToWithTitleAndBundle(FuxiaoSearchDetailActivity.class, "复销查询明细", b);
	}
}
