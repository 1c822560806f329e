package com.fenvetix.cashier.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The cashier's small helpers: reply codes, times, card numbers and error logging.
 */
public class AccountUtil {
    private static final String TAG = "cashier";

    /** The server's success code. */
    public static boolean isSuccessCode(String code) {
        return "0000".equals(code);
    }

    /** The transaction time sent with a trade, yyyyMMddHHmmss. */
    public static String getTransTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** The card number without the spaces of its display form. */
    public static String formatCardNo(String cardNo) {
        return cardNo == null ? "" : cardNo.replace(" ", "");
    }

    /** An amount in yuan with two decimals ("" when there is none). */
    public static String formatAmount(String amount) {
        return isEmpty(amount) ? "" : new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Digits of a time, a colon after each pair: "14053" gives "14:05:3". */
    public static String formatTime(String digits) {
        return digits.replaceAll("(\\d\\d)(?=\\d)", "$1:");
    }

    public static String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A card number as a reader reports it, without the spaces and dashes of its display. */
    public static String formatCardNumber(String cardNumber) {
        return cardNumber == null ? "" : cardNumber.replaceAll("[ -]", "");
    }

    /** A bank account in groups of four digits. */
    public static String formatBankAccount(String account) {
        return account == null ? "" : account.replaceAll("(\\d{4})(?=\\d)", "$1 ");
    }

    /** A personal account (a card number) masked as on a card. */
    public static String formatPersonalAccount(String account) {
        return CardUtil.maskCardNo(account);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** This device's serial number. */
    public static String getDeviceId() {
        return Build.SERIAL;
    }

    /** This device's id. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void handleException(Exception e) {
        Log.w(TAG, e);
    }

    public static void logError(Exception e) {
        Log.e(TAG, "", e);
    }

    /** A reply's text as shown: JSON's null (read as "null") and a missing value become "". */
    public static String normalize(String text) {
        return text == null || "null".equals(text) ? "" : text;
    }

    /** An ID card number: 15 digits, or 17 digits and a digit or X. */
    public static boolean isIdCardNo(String text) {
        return text.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    public static boolean isEmail(String text) {
        return text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static void logException(Exception e) {
        Log.w(TAG, e);
    }

    public static void printException(Exception e) {
        Log.e(TAG, "", e);
    }

    /** Shows the message briefly; on the main thread. */
    public static void showMessage(String message) {
        CommonUtil.showToast(message);
    }

    /** Whether a session is open: the validated order gave the user a token. */
    public static boolean isLoggedIn() {
        return !isEmpty(com.fenvetix.cashier.config.AppConfig.user.userToken);
    }

    /** True when no reader serial was read; the reader check then reports the reader as not matching. */
    public static boolean isSerialMissing(String serial) {
        return isEmpty(serial);
    }

    /** The phone the reader check reports: its id, model, system version and Wi-Fi MAC. */
    public static class DeviceInfo {
        public static String getDeviceId(Context context) {
            return AccountUtil.getDeviceId(context);
        }

        public static String getModel() {
            return Build.MODEL;
        }

        public static String getVersion() {
            return Build.VERSION.RELEASE;
        }

        /** The Wi-Fi interface's hardware address, "" when there is none. */
        public static String getMacAddress() {
            try {
                java.net.NetworkInterface wlan = java.net.NetworkInterface.getByName("wlan0");
                byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
                StringBuilder text = new StringBuilder();
                for (int i = 0; mac != null && i < mac.length; i++) {
                    text.append(i == 0 ? "" : ":").append(String.format("%02X", mac[i] & 0xFF));
                }
                return text.toString();
            } catch (java.net.SocketException e) {
                return "";
            }
        }
    }

    /** An amount in yuan from the server's amount in fen (e.g. a 12-digit field: "000000012345" gives "123.45"). */
    public static String parseAmount(String amount) {
        return isEmpty(amount) ? "" : new BigDecimal(amount.trim()).movePointLeft(2).toPlainString();
    }
}
