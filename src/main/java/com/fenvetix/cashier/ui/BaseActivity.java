package com.fenvetix.cashier.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fenvetix.cashier.core.CashierDataDao;

import com.fenvetix.cashier.ui.core.FenvetixPayment;

/**
 * Base of the cashier's pages. The cashier takes its resources by name, so the pages ask for layouts and ids by their
 * names. Each page is kept in the payment session from its creation to its end.
 */
public abstract class BaseActivity extends Activity {
    protected FenvetixPayment fenvetixPayment = FenvetixPayment.getInstance();
    protected CashierDataDao cashierDataDao = new CashierDataDao();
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

    public int getDrawable(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    /** The title bar's back button ends the page. */
    protected void initNavigation() {
        findViewById(getId("fenvetix_cashier_id_titlebar_back")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void enableView(View view) {
        view.setEnabled(true);
    }

    protected void disableView(View view) {
        view.setEnabled(false);
    }

    /** Shows the message; closing it leaves the page as it is. May be called from any thread. */
    public void showTipsDialog(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(BaseActivity.this).setMessage(message).setPositiveButton("确定", null).show();
            }
        });
    }

    public void showErrorMessage(String message) {
        showTipsDialog(message);
    }

    public void showErrorMessage(Exception e) {
        showTipsDialog(e.getMessage());
    }

    /** The server's refusal ends the page (and the business) once the message is read. */
    public void showErrorMsgAndExitSdk(String message) {
        showMessageAndExit(message);
    }

    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(BaseActivity.this, null, message);
                }
            }
        });
    }

    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }
}
