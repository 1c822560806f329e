/*
 * Shows an app update prompt built from intent extras and drives the download and install.
 * onCreate reads the title, description, download URL and mustup flag, then builds and shows a
 * CustomDialog whose buttons are wired to the listener classes. Choosing Update creates a progress
 * dialog and a DownloadStatusReceiver, then starts the DetailAdapter service with the URL.
 * Installing opens the APK through a VIEW intent. The listeners share this activity's mustup,
 * filepath and dialog state, and onDestroy releases the receiver and both dialogs.
 */
package com.fenvetix.cashier.ui.phone.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvetix.cashier.common.service.DetailAdapter;
import com.fenvetix.cashier.ui.custom.CustomDialog;

import java.io.File;

/**
 * app更新提示对话框
 *
 */
public class UpdateActivity extends Activity {
    private static final String UPDATE_DESCTITLE = "descTitle";
    private static final String UPDATE_CLIENTDESC = "clientDesc";
    private static final String UPDATE_CLIENTURL = "clientUrl";
    private static final String UPDATE_MUSTUP = "mustup";
    private DownloadStatusReceiver downloadStatusReceiver;
    ProgressDialog progressDialog;
    private String clientUrl;
    CustomDialog dialog;
    /**
     * Set from the intent in onCreate and also passed there as isRequireUpdate, so both flags
     * agree for the dialog that is shown.
     */
    boolean mustup = false;
    /**
     * Empty means no downloaded file yet; for a required update PositiveClickListener installs
     * this path instead of downloading once it is non-empty.
     */
    String filepath = "";
    private Context context = this;
    DialogInterface.OnClickListener connectExcptionOnClickListener = new ConnectExceptionListener(this);

    private void createDownloadDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("下载");
        progressDialog.setMessage("开始下载");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        // Neither Back nor an outside touch can dismiss the progress dialog while the download
        // runs.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    final void instanllApk(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // The APK MIME type lets the package installer handle the VIEW intent.
        String type = "application/vnd.android.package-archive";
        Uri data = Uri.fromFile(file);
        intent.setDataAndType(data, type);
        context.startActivity(intent);
    }

    final void startDownload() {
        createDownloadDialog();
        // The receiver is created before the service starts and kept in a field so onDestroy can
        // unregister it.
        downloadStatusReceiver = new DownloadStatusReceiver(this, this);
        startDownloadService();
    }

    private void startDownloadService() {
        Intent downloader = new Intent(this, DetailAdapter.class);
        downloader.putExtra("downloadUrl", clientUrl);
        startService(downloader);
    }

    /**
     * 创建更新版本对话框
     */
    public CustomDialog createUnpdateAppDialog(String title, String desc, String url, boolean isRequireUpdate) {
        NegativeClickListener negativeClickListener = new NegativeClickListener(this, isRequireUpdate);
        PositiveClickListener positiveClickListener = new PositiveClickListener(this, isRequireUpdate);
        CustomDialog dialog = new CustomDialog(context);
        dialog.setPositiveButton("更新", positiveClickListener);
        String remind = "取消";
        if (mustup) {
            remind = "关闭应用";
        }
        // A required update gets no negative button and no Back handler, leaving Update as the
        // only choice.
        if (!isRequireUpdate) {
            dialog.setNegativeButton(remind, negativeClickListener);
            dialog.setKeyListener(new BackKeyListener(this));
        }
        dialog.setTitle(title);
        dialog.setMessage(desc);
        // onCreate sets this back to false after the dialog is returned.
        dialog.setCanceledOnTouchOutside(true);

        if (isRequireUpdate) {
            dialog.setCanable(false);
        }

        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra(UPDATE_DESCTITLE);
        String desc = intent.getStringExtra(UPDATE_CLIENTDESC);
        clientUrl = intent.getStringExtra(UPDATE_CLIENTURL);
        mustup = intent.getBooleanExtra(UPDATE_MUSTUP, false);
        dialog = createUnpdateAppDialog(title, desc, clientUrl, mustup);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each resource is null-checked because the download, and so the receiver and progress
        // dialog, may never have been created.
        if (downloadStatusReceiver != null)
            downloadStatusReceiver.unregisterReceiver();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
