package com.fenvetix.cashier.ui.common;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.network.api.CashierApi;
import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.util.ImageUtils;

import java.io.InputStream;

/**
 * Downloads the front and back ID card photos into photo1 and photo2, then posts message 26 so the
 * handler shows them.
 */
class IdPhotoDownloadTask implements Runnable {
    final CorrectMerchantInfoActivity activity;
    private final String picPath01;
    private final String picPath02;

    IdPhotoDownloadTask(CorrectMerchantInfoActivity activity, String str, String str2) {
        this.activity = activity;
        picPath01 = str;
        picPath02 = str2;
    }

    @Override
    public void run() {
        try {
            CashierApi cashierApi = CashierApi.getInstance();
            InputStream stream = null;
            activity.showProgressDialog("正在载入身份证照片...");
            try {
                // A null or empty path skips that side. A failure on one side goes to AccountUtil
                // and does not stop the other.
                if (!(picPath01 == null || "".equals(picPath01))) {
                    stream = cashierApi.getUserIdCardImage(AppConfig.Endpoints.CHANNEL_ID, AppConfig.Endpoints.CHANNEL_KEY, picPath01);
                    if (stream != null) {
                        try {
                            activity.photo1 = ImageUtils.decodeSampledStream(stream, 2);
                        } finally {
                            stream.close();
                        }
                    }
                }
            } catch (Exception ex) {
                AccountUtil.handleException(ex);
            }
            try {
                if (!(picPath02 == null || "".equals(picPath02))) {
                    stream = cashierApi.getUserIdCardImage(AppConfig.Endpoints.CHANNEL_ID, AppConfig.Endpoints.CHANNEL_KEY, picPath02);
                    if (stream != null) {
                        try {
                            activity.photo2 = ImageUtils.decodeSampledStream(stream, 2);
                        } finally {
                            stream.close();
                        }
                    }
                }
            } catch (Exception ex2) {
                AccountUtil.handleException(ex2);
            }
            // Sent even if both downloads failed. The handler skips a null photo.
            activity.defaultHandler.sendEmptyMessage(26);
        } catch (Exception e) {
            activity.showErrorMessage(e);
        } finally {
            // The progress dialog is hidden on every path, including errors.
            activity.hideProgressDialog();
        }
    }
}
