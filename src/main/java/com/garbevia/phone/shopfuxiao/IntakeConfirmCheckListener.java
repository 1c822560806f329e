/*
 * Keeps the intake confirm screen's source choice: each change of the radio selection writes the
 * checked button's tag string to the activity's fromType field.
 */
package com.garbevia.phone.shopfuxiao;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class IntakeConfirmCheckListener implements RadioGroup.OnCheckedChangeListener {
    final ShopFuxiaoIntakeConfirmActivity activity;

    IntakeConfirmCheckListener(ShopFuxiaoIntakeConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioButton rb = (RadioButton) activity.findViewById(checkedId);
        activity.fromType = rb.getTag().toString();
    }
}
