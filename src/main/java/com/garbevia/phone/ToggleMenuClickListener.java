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
		// Each click flips popupOpen and shows or closes the category popup.
		activity.popupOpen=!activity.popupOpen;
		if(activity.popupOpen){
			activity.showCategoryPopup(view);
		}else{
			if(activity.categoryPopup!=null){
				activity.categoryPopup.dismiss();				
			}
		}
	}
}
