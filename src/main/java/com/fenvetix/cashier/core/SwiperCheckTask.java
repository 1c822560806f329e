/*
 * Checks on a worker thread whether the card reader can be used, and reports the outcome through
 * CheckCallback on the thread whose looper backs the Handler built in the constructor. The worker
 * checks login, then an existing connection; if the reader is not ready, it asks the handler
 * thread to open it and blocks on lock until notified. It then queries the server via
 * checkSwiperState, which maps the reply onto AppConfig.swiperStatus and may fetch keys. The
 * worker stores failCause, stateValue, swiperState and lastException before sending each message,
 * and handleMessage reads them when forwarding to the callback.
 */
package com.fenvetix.cashier.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.network.api.CashierApi;
import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.util.AccountUtil.DeviceInfo;
import com.fenvetix.cashier.keys.KeyLoader;
import com.fenvetix.cashier.keys.SwiperKeyStore;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.keys.swiper.SwiperState;
import com.fenvetix.cashier.model.KeyValueBean;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the worker body and as the Handler's callback, so the two threads share its
 * fields.
 */
public class SwiperCheckTask implements Handler.Callback, Runnable {

    /**
     * Message codes; handleMessage returns false for any other code, so the Handler falls through
     * to its own handling.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = MSG_SUCCESS + 1;

    private static final int MSG_CHECK_STATE = 6;

    private String key;
    private Context context;
    private Handler handler;
    private SwiperManager swiper;
    private SwiperFailureCause failCause;
    private Object stateValue;
    private Exception lastException;
    private String swiperState;
    /**
     * Monitor for the handshake in which the worker waits while the handler thread opens the
     * reader.
     */
    private final Object lock;
    CheckCallback callback;

    public SwiperCheckTask(Context context, String key, CheckCallback callback) {
        super();
        this.swiper = SwiperManager.getInstance(context);
        // Handler(Callback) binds to the current thread's Looper, so the task must be constructed
        // on a thread that has one, and all callbacks run there.
        this.handler = new Handler(this);
        this.lock = new Object();
        this.key = key;
        this.callback = callback;
        this.context = context;
    }

    public static SwiperCheckTask start(Context context, String key, CheckCallback callback) {
        SwiperCheckTask task = new SwiperCheckTask (context, key, callback);
        // If a live thread already holds this key, the registry refuses, this task never runs and
        // no callback fires.
        ThreadRegistry.start(key, task);
        return task;
    }

    /**
     * 向服务器查询刷卡器状态，并更新 AppConfig.swiperStatus
     *
     * @return 获取密钥失败时的错误信息，其他情况为空串
     */
    public static String checkSwiperState(Context context) throws NoSuchAlgorithmException, JSONException {
        // Returned non-empty only with the key-fetch error text; every other path returns it
        // empty.
        String resMessage = "";
        // Both device-id arguments receive the same value from getDeviceId.
        String imeiUameCalc = DeviceInfo.getDeviceId(context);
        String imeiUameInput = DeviceInfo.getDeviceId(context);
        String model = DeviceInfo.getModel();
        String version = DeviceInfo.getVersion();
        String macAddress = DeviceInfo.getMacAddress();

        KeyValueBean result = CashierApi.getInstance().checkUserDeviceInfo(AppConfig.swiperSerial, imeiUameCalc, imeiUameInput, model, version, macAddress);
        String state = "";
        // "0000" marks a successful reply; otherwise state stays empty and falls to the unusable
        // branch below.
        if ("0000".equals(result.key)) {
            JSONObject checkSwiperSatateJson = (JSONObject) result.rawValue;
            AppConfig.loginName = checkSwiperSatateJson.optString("loginName");
            state = checkSwiperSatateJson.optString("state");
            if("-1".equals(state)){
                checkSwiperSatateJson.optString("msg");
            }
        }

        // Server state codes map as follows: -2 is conflict, -1 is imsiError, 0 is disable, 1 is
        // enable once a PIK is present, and anything else is unusable. For example, a state of "1"
        // with no stored PIK for AppConfig.swiperSerial triggers fetchKeys; if that fails, its
        // message is returned and the status becomes unusable.
        if ("-2".equals(state)) {
            AppConfig.swiperStatus = SwiperState.conflict;
        } else if ("-1".equals(state)) {
            AppConfig.swiperStatus = SwiperState.imsiError;
        } else if ("0".equals(state)) {
            AppConfig.swiperStatus = SwiperState.disable;
        } else if ("1".equals(state)) {
            //判断是否有pik和mak
            if (!SwiperKeyStore.hasPik(AppConfig.swiperSerial)) {
                // 添加密钥
                StringBuilder sb = new StringBuilder();
                // fetchKeys reports success as its result and writes any error description into
                // sb.
                if (KeyLoader.getInstance().fetchKeys(AppConfig.swiperSerial, sb)) {
                    AppConfig.swiperStatus = SwiperState.enable;
                    // Records the serial as bound under the device's serial key.
                    AppConfig.boundSwipers.put(AppConfig.deviceKeys.swiperSerialKey, AppConfig.swiperSerial);
                } else {
                    resMessage = sb.toString();
                    AppConfig.swiperStatus = SwiperState.unusable;
                }
            } else {
                AppConfig.swiperStatus = SwiperState.enable;
            }
        } else {
            AppConfig.swiperStatus = SwiperState.unusable;
        }

        return resMessage;
    }

    /**
     * Same registration as start(), for a task built with the constructor.
     */
    public void execute() {
        ThreadRegistry.start(key, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean goon = true;
        switch (msg.what) {
            case MSG_SUCCESS:
                if (callback != null)
                    callback.onSuccess();
                break;
            case MSG_FAILED:
                if (callback != null)
                    callback.onFailure(failCause, stateValue, swiperState, lastException);
                break;
            case MSG_WAIT_SWIPER: {
                // 在主线程打开刷卡器，然后唤醒等待中的工作线程
                swiper.openSwiper(null);

                // Because the worker holds lock from sending MSG_WAIT_SWIPER until it enters wait,
                // this block cannot run before the wait, so the wakeup is not lost.
                synchronized (lock) {
                    lock.notifyAll();
                }

                break;
            }
            // The worker sends this just before the server query.
            case MSG_CHECK_STATE:
                if (callback != null)
                    callback.onOnlineValidating();
                break;
            default:
                goon = false;
                break;
        }
        return goon;
    }

    private static final int MSG_WAIT_SWIPER = 5;

    @Override
    public void run() {
        // Posted to the same Handler, so the start notice runs on its thread ahead of the messages
        // sent below.
        if (context != null) {
            handler.post(new CheckStartedTask(this));
        }
        // do/while(false) gives a single exit: each break ends the check after at most one outcome
        // message, and none is sent in the disabled case.
        do {
            if(!AccountUtil.isLoggedIn()){
                failCause = SwiperFailureCause.FAILED_CAUSE_NOT_LOGGED_IN;
                handler.sendEmptyMessage(MSG_FAILED);
                break;
            }

            //----------------------------------------------------------------------------------
            if (swiper.isDeviceConnected()) {
                if (swiper.hasDevice()) {
                    // 存在刷卡器
                    handler.sendEmptyMessage(MSG_SUCCESS);
                } else {
                    // 删除刷卡器，明确已删除，无法找到刷卡器的地址
                    failCause = SwiperFailureCause.FAILED_CAUSE_UNTOUCHABLE;
                    handler.sendEmptyMessage(MSG_FAILED);
                }
                break;
            }

            //------------------------------------------------------------------------------
            // 未连接
            if (!swiper.isReady()) {
                // 等待主线程打开刷卡器
                synchronized (lock) {
                    // The message is sent while holding lock, and wait releases it, so
                    // handleMessage can only notify after this thread is waiting. An interrupt
                    // also ends the wait, and the check continues.
                    handler.sendEmptyMessage(MSG_WAIT_SWIPER);
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
                swiper.refreshDeviceAddress();

                // The serial is checked only after the address refresh; a still-missing serial
                // fails as FAILED_CAUSE_SWIPER_NOT_MATCH.
                if (AccountUtil.isSerialMissing(AppConfig.swiperSerial)) {
                    failCause = SwiperFailureCause.FAILED_CAUSE_SWIPER_NOT_MATCH;
                    handler.sendEmptyMessage(MSG_FAILED);
                    break;
                }
            } else {
                // A ready reader gets one refresh-and-retry before a missing serial is treated as
                // a mismatch.
                if (AccountUtil.isSerialMissing(AppConfig.swiperSerial)) {
                    // 刷新设备地址后再检查一次
                    swiper.refreshDeviceAddress();
                    if (AccountUtil.isSerialMissing(AppConfig.swiperSerial)) {
                        failCause = SwiperFailureCause.FAILED_CAUSE_SWIPER_NOT_MATCH;
                        handler.sendEmptyMessage(MSG_FAILED);
                        break;
                    }
                }
            }

            //---------------------------------------------------------------------------------
            // 检测刷卡器的可否交易状态
            handler.sendEmptyMessage(MSG_CHECK_STATE);
            // MSG_CHECK_STATE goes out before this blocking server call; any exception, including
            // JSON or digest errors, becomes FAILED_CAUSE_GET_SWIPER_STATE_FAIL, with the
            // exception kept for onFailure.
            try {
                // swiperState receives the key-fetch error text, which is empty unless fetching
                // keys failed, and is passed to onFailure.
                swiperState = checkSwiperState(context);
            } catch (Exception e) {
                // 查询状态失败
                lastException = e;
                failCause = SwiperFailureCause.FAILED_CAUSE_GET_SWIPER_STATE_FAIL;
                handler.sendEmptyMessage(MSG_FAILED);
                break;
            }
            // Reads the status that checkSwiperState just wrote.
            switch (AppConfig.swiperStatus) {
                case enable:
                    // Only a server-confirmed enable marks the reader connected.
                    swiper.setDeviceConnected(true);
                    handler.sendEmptyMessage(MSG_SUCCESS);
                    break;
                case disable:
                    ((Activity) context).runOnUiThread(new ReaderDisabledTask(this));
                    break;
                case unusable:
                case imsiError:
                case conflict:
                    failCause = SwiperFailureCause.FAILED_CAUSE_STATE_NOTUSE;
                    // stateValue carries the SwiperState, so onFailure can tell unusable,
                    // imsiError and conflict apart.
                    stateValue = AppConfig.swiperStatus;
                    handler.sendEmptyMessage(MSG_FAILED);
                    break;
            }
        } while (false);
    }
}
