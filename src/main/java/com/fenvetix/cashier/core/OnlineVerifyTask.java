/*
 * Runs one device-check request and reports the outcome through VerifyCallback: onStart, then
 * onSuccess or onFailure, each called from run on whatever thread ThreadRegistry runs it. The
 * numeric state in the response picks the outcome, and every exception becomes a failure with code
 * 999. A null callback is allowed; the request still runs.
 */
package com.fenvetix.cashier.core;

import org.json.JSONObject;

import com.fenvetix.cashier.network.api.CashierApi;
import com.fenvetix.cashier.model.KeyValueBean;

public class OnlineVerifyTask implements Runnable {
    public static final int STATE_INVALID = -2;
    public static final int STATE_PENDING = -1;
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAILED = 1;

    public static final int NETWORK_ERROR_CODE = 999;
    public static final int TIMEOUT_CODE = 999;

    private VerifyCallback callback;
    private String requestId;

    public OnlineVerifyTask(VerifyCallback callback, String requestId) {
        this.callback = callback;
        this.requestId = requestId;
    }

    public static void startVerify(VerifyCallback callback, String requestId) {
        ThreadRegistry.start("SwiperOnlineVerify", new OnlineVerifyTask(callback, requestId));
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onStart();
        }
        try {
            KeyValueBean stateBean = CashierApi.getInstance().checkUserDeviceInfo(requestId, "", "", "", "", "");
            String statusCode = "";
            // Only a 0000 key makes the raw value be read as a JSON object and its state string
            // taken. Other keys leave statusCode empty, so parseInt below throws and the catch
            // reports 999 with Timeout.
            if ("0000".equals(stateBean.key)) {
                JSONObject body = (JSONObject) stateBean.rawValue;
                statusCode = body.getString("state");
                if ("-1".equals(statusCode)) {
                    body.getString("msg");
                }
            }
            String statusName = stateBean.value;
            switch (Integer.parseInt(statusCode)) {
                case STATE_SUCCESS:
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    break;
                default:
                    if (callback != null) {
                        // Any state other than 0, e.g. 1, is passed on with the response value as
                        // the message.
                        callback.onFailure(Integer.parseInt(statusCode), statusName);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(TIMEOUT_CODE, "Timeout");
            }
        }
    }
}
