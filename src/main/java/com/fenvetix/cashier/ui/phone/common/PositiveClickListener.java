/*
 * Handles the Update button. It starts the download through UpdateActivity, or, for a required
 * update whose file path is already set, opens the installer for that file.
 */
package com.fenvetix.cashier.ui.phone.common;

import android.content.DialogInterface;

import com.fenvetix.cashier.util.AccountUtil;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 更新处理
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    final UpdateActivity activity;
    private final boolean isRequireUpdate;

    PositiveClickListener(UpdateActivity activity, boolean isRequireUpdate) {
        this.activity = activity;
        this.isRequireUpdate = isRequireUpdate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (isRequireUpdate) {
            // 强制更新时阻止对话框随按钮点击而关闭
            try {
                // Reflection reaches the private mShowing field on the dialog's direct superclass;
                // a missing field or access error goes to AccountUtil.handleException, and the
                // download or install below still runs.
                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, false);
            } catch (Exception e) {
                AccountUtil.handleException(e);
            }
            // An empty filepath, its initial value in UpdateActivity, means no file is recorded
            // yet, so downloading starts.
            if (activity.filepath.equals("")) {
                activity.startDownload();
            } else {
                activity.instanllApk(new File(activity.filepath), activity);
            }
        } else {
            activity.startDownload();
        }
    }
}
