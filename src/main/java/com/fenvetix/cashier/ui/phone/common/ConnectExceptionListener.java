/*
 * Closes UpdateActivity when a connection or download error prompt is answered; for a mandatory
 * update it first sets result code 1988 with a close extra so the launching activity receives
 * them.
 */
package com.fenvetix.cashier.ui.phone.common;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 网络连接异常
 * 下载更新文件失败时的提示也使用此Listener
 */
class ConnectExceptionListener implements DialogInterface.OnClickListener {
    final UpdateActivity activity;

    ConnectExceptionListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When mustup is false the dialog is not cancelled here and only finish runs.
        if (activity.mustup) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("close", true);
            activity.setResult(1988, intent);
            if (dialog != null) {
                dialog.cancel();
            }

        }
        activity.finish();
    }
}
