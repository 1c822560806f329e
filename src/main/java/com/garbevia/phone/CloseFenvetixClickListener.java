/*
 * Finishes the owning activity when the view it is set on is clicked; the listener holds no other
 * state.
 */
package com.garbevia.phone;

import android.view.View;

final class CloseFenvetixClickListener implements View.OnClickListener {
    CloseFenvetixClickListener(DespositReturnFenvetixActivity despositReturnFenvetixActivity) {
        activity = despositReturnFenvetixActivity;
    }

    public void onClick(View view) {
        activity.finish();
    }

    final DespositReturnFenvetixActivity activity;
}
