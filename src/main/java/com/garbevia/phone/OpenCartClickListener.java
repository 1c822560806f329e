/*
 * Opens the cart screen for the activity's current order type. It sets "isFromHomePage" to "0" on
 * the frame group and passes the order type in the bundle, which is the same order type the add
 * listener saves items under.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;

final class OpenCartClickListener implements View.OnClickListener {
    OpenCartClickListener(DHKCustomerOrderShoppingListActivity productNavigationActivity) {
        activity = productNavigationActivity;
    }

    public void onClick(View view) {
        FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
        final Bundle bundle = new Bundle();
        bundle.putString("orderType", activity.orderType);
        FrameActivityGroup.getInstance().navigateToWithBundle(com.garbevia.phone.CartListActivity.class, bundle);
    }

    final DHKCustomerOrderShoppingListActivity activity;
}
