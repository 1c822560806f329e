package com.fenvetix.cashier.ui.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** The cashier's dialog: a title, a message or a view, and its buttons. */
public class CustomDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public CustomDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setTitle(String title) { builder.setTitle(title); }
    public void setMessage(String message) { builder.setMessage(message); }
    public void setView(View view) { builder.setView(view); }
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) { builder.setPositiveButton(text, listener); }
    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) { builder.setNegativeButton(text, listener); }

    public void show() {
        dialog = builder.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
