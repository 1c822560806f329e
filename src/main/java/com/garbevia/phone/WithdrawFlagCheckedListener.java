/*
 * Copies the auto-withdraw switch state to the activity: flag 1 with one label when checked, flag
 * 0 with the other label when unchecked. An "Update" task is sent only once flagLoaded is set.
 */
package com.garbevia.phone;

import android.widget.CompoundButton;

final class WithdrawFlagCheckedListener implements CompoundButton.OnCheckedChangeListener {
    WithdrawFlagCheckedListener(EditWithdrawFlagActivity editWithdrawFlagActivity) {
        activity = editWithdrawFlagActivity;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(isChecked) {
            activity.autoWithdrawFlag = 1;
            activity.autoWithdrawSwitch.setText("\u662F");
        } else {
            activity.autoWithdrawFlag = 0;
            activity.autoWithdrawSwitch.setText("\u5426");
        }
        // Without this check, a change made before the flag has loaded would also send an update.
        if(activity.flagLoaded)
            new AutoWithdrawTask(activity).execute(new String[] {
                "Update"
            });
    }

    final EditWithdrawFlagActivity activity;
}
