package com.garbevia.phone.book;

import android.view.View;

class AddPassengerConfirmListener implements View.OnClickListener {

	final AddPassengerActivity activity;

	AddPassengerConfirmListener(AddPassengerActivity activity) {
		this.activity = activity;
	}

	/**
	 * The pick is applied only when the list holds one item per paper type. The popup closes either
	 * way.
	 */
	@Override
	public void onClick(View v) {

		// 取得证件列表中选中的证件类型
		int select = activity.paperList.getCheckedItemPosition();

		// 处理证件列表
		if (activity.paperList.getCount() == activity.paperTypes.length) {

			// 取得证件列表中选中的证件类型，并显示
			activity.setPaperType(select);
			activity.paperIndex = select;

		}

		// 关闭证件列表页面
		activity.paperPopup.dismiss();
	}
	
}
