package com.garbevia.phone.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds device queries; the static helpers can be called without an instance.
 */
public class DeviceHelper {
    private static DeviceHelper instance;
    private static Object lock = new Object();

    /** Retrieve an instance of the DeviceHelper */
    public static DeviceHelper getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new DeviceHelper();
            }
        }

        return instance;
    }

    /**
     * 获取当前时间戳
     *
     * @return
     */
    public static String currentTimestamp() {
        Date d = new Date(System.currentTimeMillis());
        // A new formatter is built per call because SimpleDateFormat is not thread-safe. Gives 14
        // digits, year first, in the default time zone, so strings sort in time order.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(d);
    }
    
    /**
     * 获取一天后的时间戳
     *
     * @return
     */
    public static String tomorrowTimestamp() {
        // 24*60*60*1000 = 86,400,000 ms, which fits in an int. Across a daylight-saving change the
        // hour field can differ from now.
        Date d = new Date(System.currentTimeMillis()+24*60*60*1000);
        return new SimpleDateFormat("yyyyMMddHHmmss").format(d);
    }

    /** This method will determine if the device is connected to the internet or not */
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager conMan = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null manager or a null array gives false. Any one network in CONNECTED state gives
        // true.
        NetworkInfo[] infoSets = (conMan != null) ? conMan.getAllNetworkInfo() : null;
        if (infoSets != null) {
            for (int i = 0; i < infoSets.length; i++)
                if (infoSets[i].getState() == NetworkInfo.State.CONNECTED)
                    return true;
        }

        return false;
    }

    /** Get the mac address of a device */
    private String getLocalMacAddress(Context ctx) {
        // get the wifi adapter manager
        WifiManager wifiMan = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        // get the wifi info object
        WifiInfo wifiInfo = (wifiMan == null) ? null : wifiMan.getConnectionInfo();

        // return the mac address
        return (wifiInfo != null) ? wifiInfo.getMacAddress() : null;
    }

    /** Get the telephony device id of a device */
    private String getDeviceID(Context ctx) {
        // get the telephony manager
        TelephonyManager teleMan = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);

        // get the device unique id
        String id = null;
        // Any exception, including a null manager, is swallowed and leaves id null.
        try {
            id = teleMan.getDeviceId();
        }
        catch (Exception e) {
        }

        return id;
    }

    /** Hide the soft keyboard of the activity's focused view */
    public void hideSoftKeyboard(Context context) {
        // Precondition: the context must be an Activity, or the cast throws. With no focused view
        // there is nothing to hide.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** Get the unique id of the this agent */
    public String getDeviceIdentifier(Context ctx) {
        // first try to get the mac address as the identifier
        String deviceIdentifier = this.getLocalMacAddress(ctx);

        // if there is no mac address try to get the unique id
        if (deviceIdentifier == null) {
            // Fallback order is MAC, then telephony id, then current millis. The last one changes
            // on every call.
            deviceIdentifier = this.getDeviceID(ctx);

            // if there is no unique id then create a timestamp 
            // and use that as the unique id of the device
            if (deviceIdentifier == null)
                deviceIdentifier = String.valueOf(System.currentTimeMillis());
        }

        return deviceIdentifier;
    }
}
