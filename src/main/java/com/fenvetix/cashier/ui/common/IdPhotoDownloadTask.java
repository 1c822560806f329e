/*
 * Each side is fetched only when its path is non-null and non-empty. Each side has its own try
 * block, so a failed front photo still lets the back photo load; those errors go to
 * AccountUtil.handleException. Message 26 is sent whether or not either photo loaded, and the
 * handler skips a photo field left null. The outer finally hides the progress dialog on every
 * path.
 */
package com.fenvetix.cashier.ui.common;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.network.api.CashierApi;
import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.util.ImageUtils;

import java.io.InputStream;

/**
 * Downloads the front and back ID card photos into frontPhoto and backPhoto, then posts message
 * 26 so the handler shows them.
 */
class IdPhotoDownloadTask implements Runnable {
    final CorrectMerchantInfoActivity activity;
    private final String frontPhotoPath;
    private final String backPhotoPath;

    IdPhotoDownloadTask(CorrectMerchantInfoActivity activity, String frontPhotoPath, String backPhotoPath) {
        this.activity = activity;
        this.frontPhotoPath = frontPhotoPath;
        this.backPhotoPath = backPhotoPath;
    }

    @Override
    public void run() {
        try {
            CashierApi cashierApi = CashierApi.getInstance();
            InputStream stream = null;
            activity.showProgressDialog("正在载入身份证照片...");
            try {
                if (!(frontPhotoPath == null || "".equals(frontPhotoPath))) {
                    stream = cashierApi.getUserIdCardImage(AppConfig.Endpoints.CHANNEL_ID, AppConfig.Endpoints.CHANNEL_KEY, frontPhotoPath);
                    if (stream != null) {
                        try {
                            // The stream is closed in finally even when decoding throws.
                            // decodeSampledStream receives 2 as its second argument.
                            activity.frontPhoto = ImageUtils.decodeSampledStream(stream, 2);
                        } finally {
                            stream.close();
                        }
                    }
                }
            } catch (Exception ex) {
                AccountUtil.handleException(ex);
            }
            try {
                if (!(backPhotoPath == null || "".equals(backPhotoPath))) {
                    stream = cashierApi.getUserIdCardImage(AppConfig.Endpoints.CHANNEL_ID, AppConfig.Endpoints.CHANNEL_KEY, backPhotoPath);
                    if (stream != null) {
                        try {
                            activity.backPhoto = ImageUtils.decodeSampledStream(stream, 2);
                        } finally {
                            stream.close();
                        }
                    }
                }
            } catch (Exception ex2) {
                AccountUtil.handleException(ex2);
            }
            activity.defaultHandler.sendEmptyMessage(26);
        } catch (Exception e) {
            activity.showErrorMessage(e);
        } finally {
            activity.hideProgressDialog();
        }
    }
}
