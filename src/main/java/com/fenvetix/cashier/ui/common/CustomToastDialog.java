package com.fenvetix.cashier.ui.common;

import android.content.Context;
import android.widget.Toast;

/** A short notice that stays on screen after its page closes: its title and message as a toast. */
public class CustomToastDialog {
    private final Context context;
    private String title = "", message = "";

    public CustomToastDialog(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setTitle(String title) { this.title = title; }
    public void setMessage(String message) { this.message = message; }

    public void show() {
        Toast.makeText(context, title + "：" + message, Toast.LENGTH_SHORT).show();
    }
}
