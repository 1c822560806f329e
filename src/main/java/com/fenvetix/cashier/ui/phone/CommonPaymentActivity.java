package com.fenvetix.cashier.ui.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.connection.DeviceEvent;
import com.fenvetix.cashier.connection.ProcessCallback;
import com.fenvetix.cashier.connection.SwiperManagerHandler;
import com.fenvetix.cashier.core.SwiperCheckTask;
import com.fenvetix.cashier.core.ThreadRegistry;
import com.fenvetix.cashier.keys.swiper.CardType;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.keys.swiper.SwiperState;
import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.ui.BaseActivity;
import com.fenvetix.cashier.ui.component.TransactionInfoView;

/**
 * Base of the card businesses' pages. It shows the order's confirmation rows, opens a reader session, checks the reader
 * when it is plugged and starts the business's read (startSwiper); a read card goes to the business's startPayment,
 * whose result (transInfo.resultCode 1 done, 0 timed out, else failed with errMsg) comes back to handTransResult. A
 * payment that is done is reported to the payment session with the server's callback param.
 */
public abstract class CommonPaymentActivity extends BaseActivity implements ProcessCallback {
    protected PaymentInfo transInfo;
    protected SwiperManagerHandler swiperManagerHandler;
    protected TransactionInfoView confirmInfo;
    protected boolean isEntranceActivity;
    private TextView message;

    /** Starts the read of the card that pays the order's amount. */
    protected void startSwiper() {
        swiperManagerHandler.startSwipe(transInfo.getAmount());
    }

    /** Sends the read card with the order; the card businesses do it, others ask in their own calls. */
    public void startPayment(SwiperInfo swiperInfo) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("fenvetix_activity_payment"));
        transInfo = (PaymentInfo) getIntent().getSerializableExtra("trans_info");
        confirmInfo = (TransactionInfoView) findViewById(getId("fenvetix_payment_confirm"));
        message = (TextView) findViewById(getId("fenvetix_payment_message"));
        setTitle(transInfo.getTransTitle());
        findViewById(getId("fenvetix_payment_cancel")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelClick();
            }
        });
        initUI();
        updateConfirmInfo();
        swiperManagerHandler = new SwiperManagerHandler(this);
        swiperManagerHandler.setListener(this);
        swiperManagerHandler.startDetection();
    }

    @Override
    protected void initUI() {
    }

    @Override
    protected void onDestroy() {
        swiperManagerHandler.release();
        super.onDestroy();
    }

    protected void updateConfirmInfo() {
        confirmInfo.removeAllViews();
        confirmInfo.addList(this, transInfo.getConfirmInfo(), true, getResources().getColor(getColor("fenvetix_white")));
    }

    protected void cancelClick() {
        usrCancel();
    }

    protected void usrCancel() {
        finish();
    }

    protected void showProgressBar() {
        showProgressDialog("正在处理,请稍候");
    }

    protected void showErrorView() {
        message.setText(transInfo.errMsg);
    }

    /**
     * Checks the plugged reader and its state on the server (fetching its keys) on a background thread, one check at a
     * time (the reader's plugging can be told twice as a session opens).
     */
    public void onProcessEvent(DeviceEvent event, SwiperInfo swiperInfo) {
        switch (event) {
            case DEVICE_PLUGGED:
                ThreadRegistry.start("ValidateSwiper", new Runnable() {
                    public void run() {
                        if (SwiperManager.peekInstance().refreshDeviceAddress()) {
                            final String keyMessage;
                            try {
                                keyMessage = SwiperCheckTask.checkSwiperState(me);
                            } catch (Exception e) {
                                showMessageAndExit("刷卡器联网验证失败");
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    checkSwiperDeviceState(keyMessage);
                                }
                            });
                        } else {
                            showMessageAndExit("刷卡器未识别,请检查刷卡器");
                        }
                    }
                });
                break;
            default:
                if (event.prompt() != null) {
                    message.setText(event.prompt());
                }
                break;
        }
    }

    /** After the online check: an enabled reader reads the card; a disabled or refused one ends the page. */
    protected void checkSwiperDeviceState(String keyMessage) {
        if (AppConfig.swiperStatus == SwiperState.enable) {
            startSwiper();
        } else if (AppConfig.swiperStatus == SwiperState.disable) {
            showMessageAndExit("刷卡器未开通");
        } else {
            showMessageAndExit(keyMessage.length() > 0 ? keyMessage : "刷卡器联网验证失败");
        }
    }

    public void onMscProcessEnd(SwiperInfo swiperInfo) {
        startPayment(swiperInfo);
    }

    public void onRequestUploadIC55(SwiperInfo swiperInfo) {
        startPayment(swiperInfo);
    }

    /** A chip card's end after its second issuance: the payment is done when the host took it. */
    public void requestUploadTc(SwiperInfo swiperInfo) {
        if (transInfo.resultCode == 1) {
            onPaymentSucceed(transInfo);
        } else {
            onPaymentFailed(transInfo);
        }
    }

    public void onNotifyFinish(String text) {
        showMessageAndExit(text);
    }

    /** The business's result, on the main thread. */
    protected void handTransResult() {
        runOnUiThread(new Runnable() {
            public void run() {
                hideProgressDialog();
                if (SwiperManager.peekInstance().getSwipeResult().getCardType() != CardType.MSC) {
                    // A chip card hears the host's answer in its second issuance, on its own thread; its result
                    // comes back to requestUploadTc.
                    ThreadRegistry.start("SecIss", new Runnable() {
                        public void run() {
                            swiperManagerHandler.secondIssuance(transInfo.resultCode == 1, transInfo.icc55,
                                    transInfo.getAuthcode());
                        }
                    });
                    return;
                }
                if (transInfo.resultCode == 1) {
                    onPaymentSucceed(transInfo);
                } else if (transInfo.resultCode == 0) {
                    onPaymentTimeout(transInfo);
                } else {
                    onPaymentFailed(transInfo);
                }
            }
        });
    }

    public void onPaymentSucceed(PaymentInfo info) {
        hideProgressDialog();
        confirmInfo.removeAllViews();
        confirmInfo.addList(this, info.getResultInfo(), true, getResources().getColor(getColor("fenvetix_white")));
        message.setText(info.getTransTypeName() + "成功");
        fenvetixPayment.onPaymentSuccess(info.getCallBackParam());
    }

    public void onPaymentFailed(PaymentInfo info) {
        hideProgressDialog();
        showErrorView();
    }

    public void onPaymentTimeout(PaymentInfo info) {
        hideProgressDialog();
        showErrorView();
    }
}
