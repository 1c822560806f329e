package com.fenvetix.cashier.ui;

import android.widget.Toast;

class FenvetixBaseActivity$3 implements Runnable {
    final FenvetixBaseActivity activity;
    private final String msg;

    FenvetixBaseActivity$3(FenvetixBaseActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        // Duration 0 is Toast.LENGTH_SHORT; String.valueOf shows a null message as "null".
        Toast.makeText(this.activity.me, new StringBuilder(String.valueOf(this.msg)).toString(), 0).show();
    }
}
