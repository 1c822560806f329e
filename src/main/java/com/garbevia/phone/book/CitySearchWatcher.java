/*
 * Filters the activity's city entries after each edit and lists the matches in the dropdown popup.
 * The trimmed, lowercased input matches when it begins the entry or begins any text after a comma
 * or an opening parenthesis. Only the part before the first comma is listed, and each listed name
 * appears only once.
 */
package com.garbevia.phone.book;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

/*
 * 根据搜索框输入过滤城市，并以下拉列表显示匹配结果
 */
class CitySearchWatcher implements TextWatcher {
	final CitySelectActivity activity;

	CitySearchWatcher(CitySelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String input = s.toString().trim().toLowerCase();
		if (!input.equals("")) {
			final List<String> matches = new ArrayList<String>();

			for (String str : (List<String>) activity.cityEntries) {
				// For example, with input xy the entry Foo,xyz matches, since ",Foo,xyz" contains
				// ",xy", and Foo is listed.
				String code_name = "," + str;
				String name = "(" + str;
				if (code_name.indexOf("," + input) >= 0
						|| name.indexOf("(" + input) >= 0) {
					// Several entries with the same leading part add that name once.
					if (!matches.contains(str.split(",")[0])) {
						matches.add(str.split(",")[0]);
					}
				}
			}

			// 显示匹配结果
			if (activity.dropdownPopup != null) {
				CityListAdapter adapter = new CityListAdapter(activity,
						activity.context, matches);
				activity.dropdownList.setAdapter(adapter);
				// An empty result closes the popup rather than showing an empty dropdown.
				if (matches.size() > 0) {
					if (activity.dropdownPopup.isShowing()) {
						activity.dropdownPopup.update();
					} else {
						activity.dropdownPopup.showAsDropDown(
								activity.searchInput, 0, -1);
					}
				} else {
					activity.dropdownPopup.dismiss();
				}
			}
		} else {
			// This branch uses dropdownPopup without the null check made above.
			if (activity.dropdownPopup.isShowing()) {
				activity.dropdownPopup.dismiss();
			}
		}
	}

	/**
	 * 在搜索文本框中的文字比对变化前调用
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * 在搜索文本框中的文字比对变化时调用
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
