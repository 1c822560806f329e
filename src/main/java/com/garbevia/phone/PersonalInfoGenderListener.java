/*
 * Sets the activity's sex code from the gender radio group: the man button takes the first entry
 * of sexCodes and the female button the second. Any other checked id leaves the code unchanged.
 */
package com.garbevia.phone;

import android.widget.RadioGroup;

class PersonalInfoGenderListener implements RadioGroup.OnCheckedChangeListener {

	final PersonalInfoEditActivity activity;

	PersonalInfoGenderListener(PersonalInfoEditActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if (checkedId == activity.manRadio.getId()) {

			activity.sex = activity.sexCodes[0];

		}

		if (checkedId == activity.femaleRadio.getId()) {

			activity.sex = activity.sexCodes[1];

		}

	}

}
