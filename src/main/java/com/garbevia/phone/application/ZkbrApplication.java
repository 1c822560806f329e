/*
 * Application object that sets up process-wide state: on creation it stores itself in a static
 * field, creates the shared Baidu map manager and records screen metrics, and on termination it
 * destroys the map manager. Most static helpers read or write one key in the private
 * SharedPreferences file "userinfo", so they need onCreate to have run first. Server addresses and
 * API credentials come from native methods in the zkbrapp library. The address getters trim those
 * strings, and getHeader splices two of them into a JSON fragment.
 */
package com.garbevia.phone.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import com.baidu.mapapi.BMapManager;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ZkbrApplication extends Application {

    /**
     * Passed to BMapManager.init when the map manager is first built.
     */
    public static String mapKey = "YOUR_BAIDU_MAP_KEY";// 地图的key

    /**
     * Set in onCreate; every static preference helper dereferences it, so calling one before then
     * throws NullPointerException.
     */
    public static ZkbrApplication instance;

    /**
     * Integer half of the screen width in pixels; a width of 1081 gives 540.
     */
    public static int halfScreenWidth = 0;// 屏幕宽度的一半

    /**
     * Display density from the same metrics, set once in onCreate.
     */
    public static float density;

    public static int screenWidth = 0;// 屏幕的宽

    public static int screenHeight = 0;// 屏幕的高

    public static BMapManager mapManager = null;

    public static int clientType = 3;

    public static String selectedIds = "[1,2]";

    /**
     * Starts true and is set false by the map listener when the permission callback reports 300.
     */
    boolean baiduKeyValid = true;

    private List<WeakReference<Activity>> activities = new LinkedList<WeakReference<Activity>>();

    static {
        // Loads the native library when the class is initialised; if loading fails, initialisation
        // fails with UnsatisfiedLinkError and none of the native getters can run.
        System.loadLibrary("zkbrapp");
    }

    /**
     * Implemented in the native library; callers here trim the returned strings, as
     * getServiceAddress and getHeader do.
     */
    public static native String apiChannelId();

    public static native String apiDeviceId();

    public static native String apiPassword();

    public static native String bookAPI();

    public static native String expressAPI();

    public static native String fileAddr();

    public static native String serviceAddr();

    /**
     * Returns 1 when the flag has never been saved.
     */
    public static int getShowFeatureFlag() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getInt("ShowFeatureFlag", 1);
    }

    /**
     * These getters return an empty string for an unsaved key, while the id and switch getters
     * further down default to "0".
     */
    public static String getLicenseKey() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("LicenseKey", "");
    }

    /**
     * Reads the device id saved with setDeviceId, which is separate from apiDeviceId, the value
     * getHeader sends.
     */
    public static String getSavedDeviceId() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("DeviceId", "");
    }

    public static String getVideoConfToken() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("VideoConfToken", "");
    }

    public static native String videoConfAddr();

    public static native String videoConfOrgId();

    /**
     * Checks only whether the GPS provider is switched on, not whether a location fix is
     * available.
     */
    public static boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) ZkbrApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Same check for the network location provider.
     */
    public static boolean isNetworkEnabled() {
        LocationManager lm = (LocationManager) ZkbrApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Synchronised, but it only returns the field set in onCreate, so it yields null before then.
     */
    public static synchronized ZkbrApplication getInstance() {
        return ZkbrApplication.instance;
    }

    /**
     * Generic read for any key saved with putUserInfo, with an empty default.
     */
    public static String getUserInfo(String key) {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString(key, "");
    }

    /**
     * Each setter removes and puts the same key in one editor; the put still takes effect because
     * an editor applies removals first, and commit writes synchronously on the calling thread.
     */
    public static void setShowFeatureFlag(int showFeatureFlag) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("ShowFeatureFlag")
                .putInt("ShowFeatureFlag", showFeatureFlag).commit();
    }

    public static void putUserInfo(String key, String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove(key).putString(key, val).commit();
    }

    /**
     * Stored as a boolean and read back by isShop, which defaults to false.
     */
    public static void setIsShop(boolean isShop) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("isShop").putBoolean("isShop", isShop)
                .commit();
    }

    /**
     * Trims whitespace around the native address; the file, book and express getters follow the
     * same pattern.
     */
    public static String getServiceAddress() {
        return serviceAddr().trim();
    }

    public static void setCustomerId(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("CustomerId").putString("CustomerId", val)
                .commit();
    }

    public static void setIsOpenModule(boolean isOpenModule) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("isOpenModule")
                .putBoolean("isOpenModule", isOpenModule).commit();
    }

    public static String getFileAddress() {
        return fileAddr().trim();
    }

    public static void setCustomerNo(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("CustomerNo").putString("CustomerNo", val)
                .commit();
    }

    public static String getBookAddress() {
        return bookAPI().trim();
    }

    /**
     * The key is spelled OrgID, and getOrgId reads the same spelling.
     */
    public static void setOrgId(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("OrgID").putString("OrgID", val)
                .commit();
    }

    public static String getExpressAddress() {
        return expressAPI().trim();
    }

    public static void setPassword(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("Password").putString("Password", val)
                .commit();
    }

    /**
     * Builds a "Header" key with its object, not a whole JSON document, so the caller must place
     * it inside braces; channel A and device B give "Header":{"ChannelId":"A","DeviceId":"B",...},
     * with Version "200" and ClientType 1 fixed.
     */
    public static String getHeader() {
        String header = "\"Header\":{\"ChannelId\":\"" + apiChannelId().trim() + "\",\"DeviceId\":\""
                + apiDeviceId().trim() + "\",\"AuthCode\":null,\"Version\":\"200\",\"ClientType\":1,\"OsVersion\":null}";
        return header;
    }

    public static void setShopId(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("ShopId").putString("ShopId", val)
                .commit();
    }

    /**
     * Builds and initialises the manager once with mapKey and a new listener, then returns the
     * same object until onTerminate clears it; the first call needs instance already set.
     */
    public static BMapManager getMapManager() {
        if (mapManager == null) {
            mapManager = new BMapManager(instance);
            mapManager.init(mapKey, new BaiduMapListener());
        }

        return mapManager;
    }

    public static void setBrushType(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("BrushType").putString("BrushType", val)
                .commit();
    }

    /**
     * Defaults to "0", unlike getCustomerNo, which defaults to an empty string.
     */
    public static String getCustomerId() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("CustomerId", "0");
    }

    public static void setShopNo(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("ShopNo").putString("ShopNo", val)
                .commit();
    }

    public static String getCustomerNo() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("CustomerNo", "");
    }

    public static void setMasterShopId(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("MasterShopID").putString("MasterShopID", val)
                .commit();
    }

    public static String getOrgId() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("OrgID", "");
    }

    public static void setMasterShopNo(String val) {
        // The key is MasterShopNO with a capital O, matching getMasterShopNo.
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("MasterShopNO").putString("MasterShopNO", val)
                .commit();
    }

    public static String getPassword() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("Password", "");
    }

    public static void setIsOpenCusModule(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("IsOpenCusModule").putString("IsOpenCusModule", val)
                .commit();
    }

    public static String getShopId() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("ShopId", "0");
    }

    public static void setIsOpenCusModuleOld(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("IsOpenCusModuleOld").putString("IsOpenCusModuleOld", val)
                .commit();
    }

    public static String getBrushType() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("BrushType", "");
    }

    public static void setIsOpenShopModule(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("IsOpenShopModule").putString("IsOpenShopModule", val)
                .commit();
    }

    public static String getShopNo() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("ShopNo", "0");
    }

    public static void setIsOpenShopModuleOld(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("IsOpenShopModuleOld").putString("IsOpenShopModuleOld", val)
                .commit();
    }

    public static String getMasterShopId() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("MasterShopID", "0");
    }

    public static void setIsOpenCusTransferOld(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("IsOpenCusTransferOld").putString("IsOpenCusTransferOld", val)
                .commit();
    }

    public static String getMasterShopNo() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("MasterShopNO", "0");
    }

    public static void setIsTransfer(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("IsTransfer").putString("IsTransfer", val)
                .commit();
    }

    public static void setIsOpenCusLoanTransfer(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("IsOpenCusLoanTransfer").putString("IsOpenCusLoanTransfer", val)
                .commit();
    }

    /**
     * Boolean flags default to false when they have never been saved.
     */
    public static boolean isShop() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getBoolean("isShop", false);
    }

    /**
     * Module and transfer switches are stored as strings and default to "0".
     */
    public static String getIsOpenCusModule() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("IsOpenCusModule", "0");
    }

    public static void setIsOpenCusLoanAdjustOrder(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("IsOpenCusLoanAdjustOrder").putString("IsOpenCusLoanAdjustOrder", val)
                .commit();
    }

    public static String getIsOpenCusModuleOld() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("IsOpenCusModuleOld", "0");
    }

    public static void setMobile(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("Mobile").putString("Mobile", val)
                .commit();
    }

    public static String getIsOpenShopModule() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("IsOpenShopModule", "0");
    }

    public static void setLicenseKey(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("LicenseKey").putString("LicenseKey", val)
                .commit();
    }

    public static String getIsOpenShopModuleOld() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("IsOpenShopModuleOld", "0");
    }

    public static void setDeviceId(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("DeviceId").putString("DeviceId", val)
                .commit();
    }

    public static String getIsOpenCusTransferOld() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("IsOpenCusTransferOld", "0");
    }

    public static void setVideoConfToken(String val) {
        instance.getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("VideoConfToken").putString("VideoConfToken", val)
                .commit();
    }

    public static String getIsTransfer() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("IsTransfer", "0");
    }

    public static String getIsOpenCusLoanTransfer() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("IsOpenCusLoanTransfer", "0");
    }

    public static String getIsOpenCusLoanAdjustOrder() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getString("IsOpenCusLoanAdjustOrder", "0");
    }

    public static boolean isOpenModule() {
        return instance.getSharedPreferences("userinfo", MODE_PRIVATE).getBoolean("isOpenModule", false);
    }

    /**
     * Holds a weak reference to each activity in the order added, so a finished one can still be
     * collected; adding the same one twice keeps both entries.
     */
    public void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before getMapManager, which passes instance to BMapManager as its context.
        ZkbrApplication.instance = this;
        getMapManager();
        // Width and height are read again from the same pixel metrics below; none of these fields
        // is updated anywhere else in this class.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        halfScreenWidth = dm.widthPixels / 2;
        density = dm.density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Destroys the map manager and nulls the field, so a later getMapManager call would build a
     * new one.
     */
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        if (ZkbrApplication.mapManager != null) {
            ZkbrApplication.mapManager.destroy();
            ZkbrApplication.mapManager = null;
        }
        super.onTerminate();
    }
}
