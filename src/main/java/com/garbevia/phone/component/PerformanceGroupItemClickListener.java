/*
 * Opens PerformanceGroupDetailActivity for a tapped performance group row through
 * FrameActivityGroup.
 */
package com.garbevia.phone.component;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.PerformanceGroupDetailActivity;
import com.garbevia.phone.R;

class PerformanceGroupItemClickListener implements AdapterView.OnItemClickListener {

	final PerformanceGroupLayout layout;

	PerformanceGroupItemClickListener(PerformanceGroupLayout layout){
		this.layout = layout;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// The bonus id comes from the tag on the row's grade view rather than from position, so
		// that view must carry a tag; the id travels in a Bundle under the key bonusID.
		String bonusID = view.findViewById(R.id.performance_bonus_group_search_item_Grade).getTag().toString();
		Bundle bundle = new Bundle();
		bundle.putString("bonusID", bonusID);
		FrameActivityGroup.getInstance().navigateToWithBundle(PerformanceGroupDetailActivity.class, bundle);
	}
}
