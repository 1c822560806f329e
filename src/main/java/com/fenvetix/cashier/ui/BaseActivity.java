package com.fenvetix.cashier.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvetix.cashier.core.CashierDataDao;

import com.fenvetix.cashier.ui.component.NavigationBar;
import com.fenvetix.cashier.ui.core.FenvetixPayment;
import com.fenvetix.cashier.util.AccountUtil;

/**
 * Base of the cashier's pages. The cashier takes its resources by name, so the pages ask for layouts and ids by their
 * names. Each page is kept in the payment session from its creation to its end. Work done off the main thread
 * reports back through defaultHandler to the page's handleMessage.
 */
public abstract class BaseActivity extends Activity implements Handler.Callback {
    protected FenvetixPayment fenvetixPayment = FenvetixPayment.getInstance();
    protected final Activity me = this;
    public Handler defaultHandler = new Handler(this);
    protected NavigationBar navigationBar;
    protected CashierDataDao cashierDataDao = new CashierDataDao(this);
    private final WaitingDialog waitingDialog = new WaitingDialog(this);

    /** Takes the page's title bar. */
    protected void initUI() {
        initNavigation();
    }

    /** Takes the page's title bar; its back button ends the page. */
    protected void initNavigation() {
        navigationBar = new NavigationBar(this);
        findViewById(getId("fenvetix_cashier_id_titlebar_back")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Shows the title bar's back arrow, which closes the page (initNavigation). */
    protected void showNavigationBack() {
        findViewById(getId("fenvetix_cashier_id_titlebar_back")).setVisibility(View.VISIBLE);
    }

    public boolean handleMessage(Message msg) {
        return false;
    }

    /** A request that failed in transport: logged, and the user is told the network failed. Any thread. */
    public void showNetworkError(Exception e) {
        AccountUtil.handleException(e);
        showToast("网络连接异常");
    }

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
    public void showProgressDialog(String message) {
        waitingDialog.show(message);
    }

    public void hideProgressDialog() {
        waitingDialog.hide();
    }

    /** Shows the page as a plain list with this title; a tapped row goes to the listener. Returns the list's rows. */
    protected ArrayAdapter<String> showList(String title, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(this);
        ArrayAdapter<String> rows = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(rows);
        list.setOnItemClickListener(listener);
        setContentView(list);
        setTitle(title);
        return rows;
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

    public int getDrawable(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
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

}
