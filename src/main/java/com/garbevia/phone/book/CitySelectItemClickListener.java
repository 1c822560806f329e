/*
 * Handles item clicks from both the dropdown list and the full city list. The tapped item is read
 * from that list's own adapter and returned to the activity; only a pick from the dropdown also
 * closes the popup.
 */
package com.garbevia.phone.book;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class CitySelectItemClickListener implements
		AdapterView.OnItemClickListener {

	final CitySelectActivity activity;

	CitySelectItemClickListener(CitySelectActivity activity) {
		this.activity = activity;
	}

	/**
	 * 在选择列表项时发生
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 取得所选站点
		Log.d("CitySelectActivity", "OnItemClickListener");
		// The lists are compared by identity; a click from any other list does nothing.
		if (parent == activity.dropdownList) {
			// The cast needs the adapter's items to be strings, as CityListAdapter's are.
			String selectText = (String) activity.dropdownList.getAdapter().getItem(
					position);
			activity.returnCity(selectText);
			// 关闭弹出页
			if (activity.dropdownPopup.isShowing()) {
				activity.dropdownPopup.dismiss();
			}
		} else if (parent == activity.cityListView) {
			String selectText = (String) activity.cityListView.getAdapter().getItem(
					position);
			activity.returnCity(selectText);
		}
	}
}
