package com.fenvetix.cashier.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fenvetix.cashier.ui.core.FenvetixPayment;

/**
 * Base of the cashier's pages. The cashier takes its resources by name, so the pages ask for layouts and ids by their
 * names. Each page is kept in the payment session from its creation to its end.
 */
public abstract class BaseActivity extends Activity {
    protected FenvetixPayment fenvetixPayment = FenvetixPayment.getInstance();
    protected final Activity me = this;
    private ProgressDialog progressDialog;

    protected abstract void initUI();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fenvetixPayment.add(this);
    }

    @Override
    protected void onDestroy() {
        fenvetixPayment.remove(this);
        super.onDestroy();
    }

    public int getLayout(String name) {
        return getResources().getIdentifier(name, "layout", getPackageName());
    }

    public int getId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    public int getColor(String name) {
        return getResources().getIdentifier(name, "color", getPackageName());
    }

    /** Shows a waiting dialog with the message (none when null). May be called from any thread. */
    public void showProgressDialog(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setCancelable(false);
                }
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        });
    }

    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /** Runs the work on a new thread with this name. */
    public void runOnBackThread(String name, Runnable work) {
        new Thread(work, name).start();
    }

    /** Shows the message; closing it ends the page. May be called from any thread. */
    public void showMessageAndExit(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(BaseActivity.this).setMessage(message).setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        });
    }
}
