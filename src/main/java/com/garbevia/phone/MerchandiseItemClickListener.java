/*
 * Shows a toast naming the clicked merchandise: the view's tag, as text, is parsed into an index
 * into merchandiseList; a non-numeric tag throws NumberFormatException.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class MerchandiseItemClickListener implements View.OnClickListener {
	final MerchandiseActivity activity;
	
	MerchandiseItemClickListener(MerchandiseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		int index = Integer
				.valueOf(arg0.getTag().toString());
		MerchandiseItem item = (MerchandiseItem) activity.merchandiseList.get(index);
		Toast.makeText(activity.context,
				"clicked on " + item.name, Toast.LENGTH_SHORT)
				.show();
	}
}
