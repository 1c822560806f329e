/*
 * Starts the intake confirm submit. It hides the soft keyboard, then runs a new
 * IntakeConfirmSubmitTask with the single submit key, which calls submitRepeatSaleForm in the
 * background.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;

import com.garbevia.phone.util.DeviceHelper;

class IntakeConfirmSubmitListener implements View.OnClickListener {
    final ShopFuxiaoIntakeConfirmActivity activity;

    IntakeConfirmSubmitListener(ShopFuxiaoIntakeConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DeviceHelper.getInstance().hideSoftKeyboard(activity);
        IntakeConfirmSubmitTask confirmSubmitTask = new IntakeConfirmSubmitTask(activity);
        confirmSubmitTask.execute(new String[]{"submit"});
    }
}
