package com.fenvetix.cashier.ui.core;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.network.api.CashierApi;
import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.ui.common.CorrectMerchantInfoActivity;
import com.fenvetix.cashier.ui.phone.collection.CollectionPaymentActivity;
import com.fenvetix.cashier.ui.phone.collection.CollectionTransInfo;
import com.fenvetix.cashier.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The payment session: it checks the caller's order (param) with the cashier server, takes the order's user and
 * merchant, keeps the caller's listener and callback action, opens the business the order is for (a caller's order is
 * a collection: 收款; while the merchant is not opened, the server adds a securityParam and the merchant opening comes
 * first, whose new param is checked again) and tells the listener how it ended. The
 * cashier's open pages are kept so that the session can close them.
 */
public class FenvetixPayment {
    private static FenvetixPayment instance;

    private final List<Activity> pages = new ArrayList<Activity>();
    private BusinessListener listener;
    private BusinessCode businessCode;
    private String callBackAction;
    private boolean selfDialog;
    private boolean menuMode;
    private boolean ifFinish;

    public static synchronized FenvetixPayment getInstance() {
        if (instance == null) {
            instance = new FenvetixPayment();
        }
        return instance;
    }

    /**
     * Checks param on a background thread: the server's refusal goes to the listener as a failed PARAM_VALIDATION
     * with its message, a transport failure as its timeout.
     */
    public void startPayment(final Activity activity, BusinessListener listener, final String param) {
        this.listener = listener;
        AppConfig.context = AppConfig.applicationContext = activity.getApplicationContext();
        businessCode = BusinessCode.PARAM_VALIDATION;
        new Thread(new Runnable() {
            public void run() {
                KeyValueBean ret;
                try {
                    ret = CashierApi.getInstance().submitPay(param);
                } catch (Exception e) {
                    AccountUtil.handleException(e);
                    FenvetixPayment.this.listener.onBusinessTimeout(BusinessCode.PARAM_VALIDATION);
                    return;
                }
                if (!AccountUtil.isSuccessCode(ret.key)) {
                    FenvetixPayment.this.listener.onBusinessFailed(BusinessCode.PARAM_VALIDATION, ret.key, ret.value);
                    return;
                }
                PaymentInfo info = new CollectionTransInfo();
                info.unpackValidateResult((JSONObject) ret.rawValue);
                AppConfig.user.userToken = info.getUserToken();
                AppConfig.user.loginName = info.getUserId();
                AppConfig.user.mobile = info.getPhoneNumber();
                AppConfig.merchant.keep((JSONObject) ret.rawValue);
                AppConfig.endpoints.userToken = info.getUserToken();
                AppConfig.endpoints.merchantId = info.getMerNo();
                callBackAction = info.getCallbackUrl();
                businessCode = BusinessCode.COLLECTION;
                Class<?> business = AccountUtil.isEmpty(info.getSecurityParam()) ? CollectionPaymentActivity.class
                        : CorrectMerchantInfoActivity.class;
                activity.startActivity(new Intent(activity, business).putExtra("trans_info", info));
            }
        }, "PaymentForCallValidate").start();
    }

    /** The business is done: the listener hears it with the server's answer for the caller. */
    public void onPaymentSuccess(String response) {
        listener.onBusinessSucceed(businessCode, response);
    }

    public String getCallBackAction() {
        return callBackAction;
    }

    public boolean isMenuMode() {
        return menuMode;
    }

    public void setSelfDialog(boolean selfDialog) {
        this.selfDialog = selfDialog;
    }

    public void add(Activity page) {
        pages.add(page);
    }

    public void remove(Activity page) {
        pages.remove(page);
    }

    /** Leaves the cashier: its open pages close. */
    public void exitSDK() {
        for (Activity page : new ArrayList<Activity>(pages)) {
            page.finish();
        }
    }

    /** Closes the open pages of that class: a new one takes their place. */
    public void remove(Class<? extends Activity> pageClass) {
        for (Activity page : new ArrayList<Activity>(pages)) {
            if (page.getClass() == pageClass) {
                pages.remove(page);
                page.finish();
            }
        }
    }

    public void setBusinessCode(BusinessCode businessCode) {
        this.businessCode = businessCode;
    }

    /** Whether the session's pages close once the business is done. */
    public void setIfFinish(boolean ifFinish) {
        this.ifFinish = ifFinish;
    }

    /**
     * Checks the order again under a new param (the merchant opening's securityParam); the caller's listener hears
     * the outcome as it did the first check's.
     */
    public void retryPay(Activity activity, DialogInterface.OnClickListener onClose, String param) {
        startPayment(activity, listener, param);
    }
}
