/*
 * Finishes the owning activity when the view it is set on is clicked.
 */
package com.garbevia.phone;

import android.view.View;

final class ReturnBackClickListener implements View.OnClickListener {
    ReturnBackClickListener(DespositReturnActivity despositReturnActivity) {
        activity = despositReturnActivity;
    }

    public void onClick(View view) {
        activity.finish();
    }

    final DespositReturnActivity activity;
}
