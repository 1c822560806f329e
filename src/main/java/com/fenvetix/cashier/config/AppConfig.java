package com.fenvetix.cashier.config;

import android.content.Context;

/**
 * The cashier's settings and session state. The server address is a setting: the system property
 * "cashier.serverUrl", else the environment variable CASHIER_SERVER_URL (with a closing slash); none is built in.
 * The user fields are filled from the validated order.
 */
public class AppConfig {
    public static String serverUrl = setting("cashier.serverUrl", "CASHIER_SERVER_URL");
    /** The base of the merchant-account calls (business/..., accountInfo/...): a setting like serverUrl. */
    public static String baseUrl = setting("cashier.baseUrl", "CASHIER_BASE_URL");
    public static String termId = "";
    /** The validated order's minCode. */
    public static String minCode = "";
    /** The reader last connected, and the name an audio-jack reader is shown under. */
    public static String lastDeviceAddress = "";
    public static String audioDeviceName = "";
    /** The merchant's state as the merchant-info reply gives it. */
    public static String businessNo, businessName;
    public static int merchantStatus;
    public static boolean usrInfoEditable;
    /** The merchant's saved registration, which the merchant-opening page shows for correction. */
    public static com.fenvetix.cashier.model.RegisterInfo savedRegisterInfo;
    public static final Endpoints endpoints = new Endpoints();
    public static final User user = new User();
    public static final Merchant merchant = new Merchant();
    public static Environment2 environment = Environment2.RELEASE;
    /** Broadcasts of the update download (common.service.DetailAdapter) to UpdateActivity. */
    public static final String ACTION_DOWNLOAD_START = "com.fenvetix.cashier.action.DOWNLOAD_START",
            ACTION_DOWNLOAD_PROGRESS = "com.fenvetix.cashier.action.DOWNLOAD_PROGRESS",
            ACTION_DOWNLOAD_COMPLETE = "com.fenvetix.cashier.action.DOWNLOAD_COMPLETE",
            ACTION_DOWNLOAD_FAILED = "com.fenvetix.cashier.action.DOWNLOAD_FAILED",
            ACTION_DOWNLOAD_CANCEL = "com.fenvetix.cashier.action.DOWNLOAD_CANCEL";
    /** The application's context, taken when the payment session starts. */
    public static Context context, applicationContext;
    /** The reader's serial (its KSN, as SwiperManager.refreshDeviceAddress reads it) and its state on the server. */
    public static String swiperSerial = "";
    public static com.fenvetix.cashier.keys.swiper.SwiperState swiperStatus;
    /** The login the server's reader check names. */
    public static String loginName = "";
    /** The readers whose keys were fetched, under deviceKeys' names. */
    public static final java.util.Map<String, String> boundSwipers = new java.util.HashMap<String, String>();
    public static final DeviceKeys deviceKeys = new DeviceKeys();

    public static class DeviceKeys {
        public String swiperSerialKey = "swiperSerial";
    }

    public static class User {
        public String loginName = "";
        public String mobile = "";
        public String userToken = "";
    }

    /** The merchant the payments go to, as the validated order names it. */
    public static class Merchant {
        public String name = "", settleType = "", settleName = "", settleAccount = "";

        public String getName() { return name; }
        public String getSettleType() { return settleType; }
        public String getSettleName() { return settleName; }
        public String getSettleAccount() { return settleAccount; }

        /** Keeps the merchant and its settlement account as the order check's reply names them. */
        public void keep(org.json.JSONObject order) {
            name = order.optString("businessName");
            settleType = order.optString("settleType");
            settleName = order.optString("settleName");
            settleAccount = order.optString("settleAccount");
        }
    }

    public static class Remittance {
        /** The business the payee cards are kept for. */
        public static final String BUSINESS_TYPE = "REMITTANCE";
    }

    public static class EndpointDefaults {
        /** Names the cashier's local database file. */
        public static String prefix = "fenvetix";
    }

    /** The session of the merchant's account (set from the validated order) and the picture host's channel. */
    public static class Endpoints {
        public static final String CHANNEL_ID = setting("cashier.channelId", "CASHIER_CHANNEL_ID");
        public static final String CHANNEL_KEY = setting("cashier.channelKey", "CASHIER_CHANNEL_KEY");
        /** The reader keys' download, under serverUrl. */
        public static final String KEY_DOWNLOAD = "keyDownload/";
        public String userToken = "", merchantId = "", idCardUpload = "";
        /** The balance query's call on the cashier server. */
        public String balanceQuery = "queryBalance.json";
    }

    public enum Environment2 {
        TEST_INTRANET, RELEASE
    }

    private static String setting(String property, String variable) {
        String value = System.getProperty(property, System.getenv(variable));
        return value == null ? "" : value;
    }
}
