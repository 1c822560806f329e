/*
 * Feeds download broadcasts into the UpdateActivity it was built with: progress moves its progress
 * dialog, while completion, cancelling or failure close that dialog. The constructor registers the
 * receiver at once with the given context, so it listens from creation until unregisterReceiver is
 * called on that same context. The handler writes straight into the activity's fields.
 */
package com.fenvetix.cashier.ui.phone.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.ui.custom.DialogCreator;

public class DownloadStatusReceiver extends BroadcastReceiver {
    private Context context = null;
    final UpdateActivity activity;

    public DownloadStatusReceiver(UpdateActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        registerReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AppConfig.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // Completion stores the downloaded file's path on the activity, and the page closes
            // only when mustup is false.
            activity.filepath = intent.getExtras().getString("filepath");
            activity.progressDialog.cancel();
            if (!activity.mustup) {
                activity.finish();
            }
        } else if (AppConfig.ACTION_DOWNLOAD_START.equals(action)) {
            // 无需处理
        } else if (AppConfig.ACTION_DOWNLOAD_CANCEL.equals(action)) {
            activity.progressDialog.cancel();
        } else if (AppConfig.ACTION_DOWNLOAD_FAILED.equals(action)) {
            //下载更新文件失败
            activity.progressDialog.cancel();
            // Failure closes both the progress dialog and the activity's other dialog before
            // showing a one-button notice, whose listener is the activity's
            // connectExcptionOnClickListener.
            activity.dialog.cancel();
            DialogCreator.createOneConfirmButtonDialog(activity, "确认", "下载更新文件失败", activity.connectExcptionOnClickListener).show();
        } else if (AppConfig.ACTION_DOWNLOAD_PROGRESS.equals(action)) {
            if (intent != null) {
                String precent = intent.getExtras().getString("download_precent");
                // A missing value or the text "null" leaves the progress unchanged; otherwise the
                // text is read as a whole number, e.g. "42" sets the bar to 42.
                if (precent == null || precent.equals("null")) {
                    return;
                } else {
                    int progress = Integer.parseInt(precent);
                    activity.progressDialog.setProgress(progress);
                }
            }
        }
    }

    public void registerReceiver() {
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(AppConfig.ACTION_DOWNLOAD_START);
            filter.addAction(AppConfig.ACTION_DOWNLOAD_PROGRESS);
            filter.addAction(AppConfig.ACTION_DOWNLOAD_COMPLETE);
            filter.addAction(AppConfig.ACTION_DOWNLOAD_FAILED);
            filter.addAction(AppConfig.ACTION_DOWNLOAD_CANCEL);
            // From Android 13 the RECEIVER_NOT_EXPORTED flag keeps broadcasts from other apps out;
            // older versions take no flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        }
    }

    public void unregisterReceiver() {
        if (context != null) {
            context.unregisterReceiver(this);
        }
    }
}
