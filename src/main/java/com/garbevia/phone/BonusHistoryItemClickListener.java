package com.garbevia.phone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garbevia.model.BonusHistoryEntry;

class BonusHistoryItemClickListener implements AdapterView.OnItemClickListener
{
	final BonusHistoryActivity	activity;
	
	BonusHistoryItemClickListener(BonusHistoryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The "load more" footer row has no detail page
		if (view.findViewById(R.id.loading_more) == null) {
			Intent intent = new Intent(activity, BonusHistoryItemActivity.class);
			// position indexes historyItems directly, so the footer must come after all items.
			intent.putExtra("caldate", ((BonusHistoryEntry)activity.historyItems.get(position)).getCalDate());
			this.activity.startActivity(intent);
		}
	}
}
