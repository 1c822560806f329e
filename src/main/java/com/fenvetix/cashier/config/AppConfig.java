package com.fenvetix.cashier.config;

import android.content.Context;

/**
 * The cashier's settings and session state. The server address is a setting: the system property
 * "cashier.serverUrl", else the environment variable CASHIER_SERVER_URL (with a closing slash); none is built in.
 * The user fields are filled from the validated order.
 */
public class AppConfig {
    public static String serverUrl = setting("cashier.serverUrl", "CASHIER_SERVER_URL");
    public static String termId = "";
    /** The reader last connected, and the name an audio-jack reader is shown under. */
    public static String lastDeviceAddress = "";
    public static String audioDeviceName = "";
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
    }

    public static class Remittance {
        /** The business the payee cards are kept for. */
        public static final String BUSINESS_TYPE = "REMITTANCE";
    }

    public static class EndpointDefaults {
        /** Names the cashier's local database file. */
        public static String prefix = "fenvetix";
    }

    public enum Environment2 {
        TEST_INTRANET, RELEASE
    }

    private static String setting(String property, String variable) {
        String value = System.getProperty(property, System.getenv(variable));
        return value == null ? "" : value;
    }
}
