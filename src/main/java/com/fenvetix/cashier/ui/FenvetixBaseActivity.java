package com.fenvetix.cashier.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.connection.DeviceEvent;
import com.fenvetix.cashier.connection.ProcessCallback;
import com.fenvetix.cashier.connection.SwiperManagerHandler;
import com.fenvetix.cashier.core.ThreadRegistry;
import com.fenvetix.cashier.devicestore.DeviceInfo;
import com.fenvetix.cashier.devicestore.DeviceStore;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.keys.swiper.SwiperState;
import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.ui.custom.CustomDialog;
import com.fenvetix.cashier.util.TcSyncManager;


/**
 * Base of the full-screen cashier (a support FragmentActivity): it hears its reader session (ProcessCallback), checks
 * the plugged reader ($7: the reader's KSN, the server's check, then its state), settles
 * it by card type ($23), keeps a chip card's TC ($24) and answers its caller (sendCallback: the result code and
 * message or the server's callback param, as "param"; the page ends). Resources are taken by name.
 */
public abstract class FenvetixBaseActivity extends FragmentActivity implements ProcessCallback {
    protected final String TAG = getClass().getSimpleName();
    protected final Activity me = this;
    protected PaymentInfo transInfo;
    protected TcSyncManager tcSyncManager = new TcSyncManager();
    protected SwiperManagerHandler swiperManagerHandler;
    protected CustomDialog customDialog;
    private final WaitingDialog waitingDialog = new WaitingDialog(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.context = AppConfig.applicationContext = getApplicationContext();
    }

    public int getLayout(String name) {
        return getResources().getIdentifier(name, "layout", getPackageName());
    }

    public int getId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    /** Runs the work on a new thread with this name. */
    public void runOnBackThread(String name, Runnable work) {
        new Thread(work, name).start();
    }

    /** Shows a waiting dialog with the message. May be called from any thread. */
    public void showProgressDialog(String message) {
        waitingDialog.show(message);
    }

    public void hideProgressDialog() {
        waitingDialog.hide();
    }

    /** A short notice of the error. May be called from any thread. */
    public void showErrorMessage(String message) {
        runOnUiThread(new FenvetixBaseActivity$3(this, message));
    }

    public void showErrorMessage(Exception e) {
        showErrorMessage(e.getMessage());
    }

    /** Shows the message; its button tells the caller the payment ended with it. May be called from any thread. */
    public void showMessageAndExit(String message) {
        runOnUiThread(new FenvetixBaseActivity$8(this, message));
    }

    /** Answers the caller (the result code, and the message or param under "param") and ends the page. */
    protected void sendCallback(int resultCode, String param) {
        setResult(resultCode, new Intent().putExtra("param", param));
        finish();
    }

    public void onProcessEvent(DeviceEvent event, SwiperInfo swiperInfo) {
        runOnUiThread(new FenvetixBaseActivity$4(this, event));
    }

    public void onMscProcessEnd(SwiperInfo swiperInfo) {
    }

    public void onRequestUploadIC55(SwiperInfo swiperInfo) {
    }

    /** A chip card's result after its second issuance: its TC is kept until the server has it. */
    public void requestUploadTc(SwiperInfo swiperInfo) {
        runOnUiThread(new FenvetixBaseActivity$24(this, swiperInfo));
    }

    /** The reader session ended with this message. */
    public void onNotifyFinish(String message) {
        showMessageAndExit(message);
    }

    public void onValidateTransInfoSucceed(PaymentInfo transInfo) {
        this.transInfo = transInfo;
    }

    public void onValidateTransInfoFailed(Exception e) {
    }

    public void onValidateDeviceSucceed() {
    }

    public void onValidateDeviceFailed(Exception e) {
    }

    protected void onDeviceIdentifiedFailed() {
        showMessageAndExit("刷卡器未识别,请检查刷卡器");
    }

    /** Checks the plugged reader on a background thread, one check at a time. */
    protected void validateSwiperDevice(SwiperManager swiperManager) {
        showProgressDialog("正在验证刷卡器");
        runOnUiThread(new FenvetixBaseActivity$6(this));
        ThreadRegistry.start("ValidateSwiper", new FenvetixBaseActivity$7(this, swiperManager));
    }

    /** After the server's check: an enabled reader is kept as the default and used; a disabled one ends the payment. */
    protected void checkSwiperDeviceState(SwiperState state) {
        hideProgressDialog();
        if (state == SwiperState.enable) {
            runOnBackThread("addToDbs", new FenvetixBaseActivity$5(this));
            onValidateDeviceSucceed();
        } else if (state == SwiperState.disable) {
            customDialog = new CustomDialog(this);
            customDialog.setMessage("刷卡器未开通");
            customDialog.setPositiveButton("确定", new FenvetixBaseActivity$9(this));
            customDialog.show();
        } else {
            onValidateDeviceFailed(new IllegalStateException("刷卡器联网验证失败"));
        }
    }

    /** Keeps the reader as the default device; a reader without an address (USB, audio jack) is not kept. */
    void addToDbs(DeviceInfo device) {
        if (device == null || device.getAddress() == null) {
            return;
        }
        DeviceStore store = DeviceStore.getInstance();
        if (!store.hasDevice(device.getAddress())) {
            store.saveDevice(device);
        }
        store.setDefaultDevice(device.getAddress());
    }

    /** Pays the read card; the page does it, and settles it through handTransResult. */
    public abstract void startPayment(SwiperInfo swiperInfo);

    /** Settles the payment by card type ($23), on the main thread. */
    protected void handTransResult() {
        runOnUiThread(new FenvetixBaseActivity$23(this));
    }

    /** The caller hears the server's callback param. */
    public void onPaymentSucceed(PaymentInfo transInfo) {
        sendCallback(RESULT_OK, transInfo.getCallBackParam());
    }

    public void onPaymentFailed(PaymentInfo transInfo) {
    }

    public void onPaymentTimeout(PaymentInfo transInfo) {
        onPaymentFailed(transInfo);
    }

    protected void handleSwipeTimeout() {
        askRetry("刷卡超时", new Runnable() {
            public void run() {
                reSwipe();
            }
        });
    }

    protected void handlePinInputTimeout() {
        askRetry("密码输入超时", new Runnable() {
            public void run() {
                reInputPin();
            }
        });
    }

    protected void handleRndError() {
        askRetry("刷卡失败,请重新刷卡", new Runnable() {
            public void run() {
                reSwipe();
            }
        });
    }

    /** Asks whether to try again; no ends the payment with the message. */
    private void askRetry(final String message, final Runnable retry) {
        customDialog = new CustomDialog(this);
        customDialog.setMessage(message);
        customDialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                retry.run();
            }
        });
        customDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendCallback(0, message);
            }
        });
        customDialog.show();
    }

    protected abstract void reInputPin();

    protected abstract void reSwipe();
}
