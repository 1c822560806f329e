package com.garbevia.phone;

import android.view.View;

/**
 * 标题栏菜单点击监听器。
 */
class ToggleMenuClickListener implements View.OnClickListener {
	final FXPShoppingListActivity activity;

	ToggleMenuClickListener(FXPShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// hasLoaded tracks whether the category popup is open; each click flips it and shows or
		// closes the popup.
		activity.hasLoaded=!activity.hasLoaded;
		if(activity.hasLoaded){
			activity.showCategoryPopup(view);
		}else{
			if(activity.categoryPopup!=null){
				activity.categoryPopup.dismiss();				
			}
		}
	}
}
