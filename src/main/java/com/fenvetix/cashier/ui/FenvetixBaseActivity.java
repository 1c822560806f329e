package com.fenvetix.cashier.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.connection.DeviceEvent;
import com.fenvetix.cashier.connection.ProcessCallback;
import com.fenvetix.cashier.connection.SwiperManagerHandler;
import com.fenvetix.cashier.core.SwiperCheckTask;
import com.fenvetix.cashier.core.ThreadRegistry;
import com.fenvetix.cashier.devicestore.DeviceInfo;
import com.fenvetix.cashier.devicestore.DeviceStore;
import com.fenvetix.cashier.keys.swiper.CardType;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.keys.swiper.SwiperState;
import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.ui.custom.CustomDialog;
import com.fenvetix.cashier.util.LogUtil;
import com.fenvetix.cashier.util.TcSyncManager;


/**
 * Base of the full-screen cashier (a support FragmentActivity): it hears its reader session (ProcessCallback), checks
 * the plugged reader (ValidateSwiperTask: the reader's KSN, the server's check, then its state), settles
 * it by card type (TransResultTask), keeps a chip card's TC (UploadTcTask) and answers its caller (sendCallback: the
 * result code and message or the server's callback param, as "param"; the page ends). Resources are taken by name.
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
        runOnUiThread(new ErrorToast(this, message));
    }

    public void showErrorMessage(Exception e) {
        showErrorMessage(e.getMessage());
    }

    /** Shows the message; its button tells the caller the payment ended with it. May be called from any thread. */
    public void showMessageAndExit(String message) {
        runOnUiThread(new ExitMessageTask(this, message));
    }

    /** Answers the caller (the result code, and the message or param under "param") and ends the page. */
    protected void sendCallback(int resultCode, String param) {
        setResult(resultCode, new Intent().putExtra("param", param));
        finish();
    }

    public void onProcessEvent(DeviceEvent event, SwiperInfo swiperInfo) {
        runOnUiThread(new DeviceEventTask(this, event));
    }

    public void onMscProcessEnd(SwiperInfo swiperInfo) {
    }

    public void onRequestUploadIC55(SwiperInfo swiperInfo) {
    }

    /** A chip card's result after its second issuance: its TC is kept until the server has it. */
    public void requestUploadTc(SwiperInfo swiperInfo) {
        runOnUiThread(new UploadTcTask(this, swiperInfo));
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
        runOnUiThread(new ValidationStartTask(this));
        ThreadRegistry.start("ValidateSwiper", new ValidateSwiperTask(this, swiperManager));
    }

    /** After the server's check: an enabled reader is kept as the default and used; a disabled one ends the payment. */
    protected void checkSwiperDeviceState(SwiperState state) {
        hideProgressDialog();
        if (state == SwiperState.enable) {
            runOnBackThread("addToDbs", new SaveDeviceTask(this));
            onValidateDeviceSucceed();
        } else if (state == SwiperState.disable) {
            customDialog = new CustomDialog(this);
            customDialog.setMessage("刷卡器未开通");
            customDialog.setPositiveButton("确定", new DisabledSwiperListener(this));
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

    /** Settles the payment by card type (TransResultTask), on the main thread. */
    protected void handTransResult() {
        runOnUiThread(new TransResultTask(this));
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

    static class ErrorToast implements Runnable {
        final FenvetixBaseActivity activity;
        private final String msg;

        ErrorToast(FenvetixBaseActivity activity, String msg) {
            this.activity = activity;
            this.msg = msg;
        }

        @Override
        public void run() {
            // String.valueOf shows a null message as "null".
            Toast.makeText(this.activity.me, String.valueOf(this.msg), Toast.LENGTH_SHORT).show();
        }
    }

    static class DeviceEventTask implements Runnable {
        final FenvetixBaseActivity activity;
        private final DeviceEvent swiperProcessState;

        DeviceEventTask(FenvetixBaseActivity activity, DeviceEvent swiperProcessState) {
            this.activity = activity;
            this.swiperProcessState = swiperProcessState;
        }

        @Override
        public void run() {
            // Only these three device events get a handler; every other event is ignored.
            switch (this.swiperProcessState) {
                case SWIPE_TIMEOUT:
                    this.activity.handleSwipeTimeout();
                    return;
                case PIN_INPUT_TIMEOUT:
                    this.activity.handlePinInputTimeout();
                    return;
                case RND_ERROR:
                    this.activity.handleRndError();
                    return;
                default:
                    return;
            }
        }
    }

    static class SaveDeviceTask implements Runnable {
        final FenvetixBaseActivity activity;

        SaveDeviceTask(FenvetixBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The config is read from the swiper instance when this runs, not when the task is queued.
            this.activity.addToDbs(SwiperManager.peekInstance().getDeviceConfig());
        }
    }

    static class ValidationStartTask implements Runnable {
        final FenvetixBaseActivity activity;

        ValidationStartTask(FenvetixBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Starts validation with no event payload (null).
            this.activity.onProcessEvent(DeviceEvent.VALIDATION_START, null);
        }
    }

    /**
     * Reads the device address, runs the online swiper check, and routes each outcome to the UI
     * thread.
     */
    static class ValidateSwiperTask implements Runnable {
        final FenvetixBaseActivity activity;
        private final SwiperManager swiperManager;

        class CheckDeviceStateTask implements Runnable {
            CheckDeviceStateTask() {
            }

            @Override
            public void run() {
                // swiperStatus is read when this task runs on the UI thread.
                ValidateSwiperTask.this.activity.checkSwiperDeviceState(AppConfig.swiperStatus);
            }
        }

        ValidateSwiperTask(FenvetixBaseActivity activity, SwiperManager swiperManager) {
            this.activity = activity;
            this.swiperManager = swiperManager;
        }

        @Override
        public void run() {
            // If the address cannot be read, the online check and the device-state check are both
            // skipped.
            if (this.swiperManager.refreshDeviceAddress()) {
                // Stored before the online check runs, so later steps reading AppConfig.swiperSerial see this
                // device.
                AppConfig.swiperSerial = this.swiperManager.getDeviceAddress();
                LogUtil.log(this.activity.TAG, "ksn is " + AppConfig.swiperSerial);
                try {
                    SwiperCheckTask.checkSwiperState(this.activity.me);
                } catch (Exception e) {
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ValidateSwiperTask.this.activity.showMessageAndExit("刷卡器联网验证失败");
                        }
                    });
                    LogUtil.logException(e);
                    return;
                }
                this.activity.runOnUiThread(new CheckDeviceStateTask());
                return;
            }
            // Called on this thread itself, unlike the failure callback queued after it.
            this.activity.hideProgressDialog();
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ValidateSwiperTask.this.activity.onDeviceIdentifiedFailed();
                }
            });
        }
    }

    static class ExitMessageTask implements Runnable {
        final FenvetixBaseActivity activity;
        private final String message;

        ExitMessageTask(FenvetixBaseActivity activity, String message) {
            this.activity = activity;
            this.message = message;
        }

        @Override
        public void run() {
            // Each run replaces the activity's customDialog reference with a new dialog.
            this.activity.customDialog = new CustomDialog(this.activity);
            this.activity.customDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The callback fires only on the button press and carries the same text the dialog
                    // showed.
                    ExitMessageTask.this.activity.sendCallback(0, ExitMessageTask.this.message);
                }
            });
            this.activity.customDialog.setMessage(this.message);
            this.activity.customDialog.show();
        }
    }

    static class DisabledSwiperListener implements DialogInterface.OnClickListener {
        final FenvetixBaseActivity activity;

        DisabledSwiperListener(FenvetixBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismisses the activity's current customDialog field, not the dialog passed in.
            this.activity.customDialog.dismiss();
            this.activity.sendCallback(0, "刷卡器未开通");
        }
    }

    /**
     * After the host replies, settles the payment differently by card type.
     */
    static class TransResultTask implements Runnable {
        final FenvetixBaseActivity activity;

        TransResultTask(FenvetixBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // For MSC cards the result is reported at once, and only resultCode 1 counts as success.
            if (SwiperManager.peekInstance().getSwipeResult().getCardType() == CardType.MSC) {
                if (this.activity.transInfo.resultCode == 1) {
                    this.activity.onPaymentSucceed(this.activity.transInfo);
                } else {
                    this.activity.onPaymentFailed(this.activity.transInfo);
                }
            } else {
                // Other cards run secondIssuance on its own thread, which also treats any code but 1
                // as failed.
                ThreadRegistry.start("SecIss", new Runnable() {
                    @Override
                    public void run() {
                        boolean succeeded = TransResultTask.this.activity.transInfo.resultCode == 1;
                        TransResultTask.this.activity.swiperManagerHandler.secondIssuance(succeeded, TransResultTask.this.activity.transInfo.icc55, TransResultTask.this.activity.transInfo.getAuthcode());
                    }
                });
            }
        }
    }

    static class UploadTcTask implements Runnable {
        final FenvetixBaseActivity activity;
        private final SwiperInfo swiperInfo;

        UploadTcTask(FenvetixBaseActivity activity, SwiperInfo swiperInfo) {
            this.activity = activity;
            this.swiperInfo = swiperInfo;
        }

        /**
         * Reads AppConfig.swiperSerial and transInfo as they stand when this runs, not when the task was
         * built.
         */
        @Override
        public void run() {
            this.activity.tcSyncManager.sync("TCCHK", this.swiperInfo.getIcc55(), this.swiperInfo.getScpic55Data(), this.swiperInfo.getTcValue(), this.activity.transInfo.getSid(), AppConfig.swiperSerial, this.activity.transInfo.getSytm(), this.activity.transInfo.getSysref(), this.activity.transInfo.getAcinstcode());
        }
    }
}
