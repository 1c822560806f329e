/*
 * Sets the activity's sex field from the radio group: the man button gives the first sexValues
 * entry, the female button the second.
 */
package com.garbevia.phone.book;

import android.widget.RadioGroup;

class AddCustomerRelationCheckListener implements
		RadioGroup.OnCheckedChangeListener {

	final AddCustomerRelationActivity activity;

	AddCustomerRelationCheckListener(AddCustomerRelationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 根据单选组中选中的项设置性别
		if (checkedId == activity.manButton.getId()) {
			activity.sex = activity.sexValues[0];
		} 
		// Any other id, including -1 when the group is cleared, leaves sex unchanged.
		if (checkedId == activity.femaleButton.getId()) {
			activity.sex = activity.sexValues[1];
		}
	}
	
}
