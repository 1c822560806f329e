/*
 * Returns true and posts the card-limit dialog onto the activity's UI thread only when the state
 * key equals "00P4"; otherwise returns false.
 */
package com.fenvetix.cashier.core;

import android.app.Activity;

import com.fenvetix.cashier.model.KeyValueBean;

public class CardLimitChecker {
    public static boolean checkAndShowCardLimit(Activity activity, KeyValueBean stateBean) {
        boolean cardLimit = false;
        String stateCode = stateBean.key;
        if ("00P4".equals(stateCode)) {
            activity.runOnUiThread(new CardLimitDialogTask(activity));
            cardLimit = true;
        }
        return cardLimit;
    }
}
