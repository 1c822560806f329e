/*
 * Drives connecting a card swiper: the constructor makes QV30E the default reader if none is
 * ready, and connect then either runs a SwiperCheckTask directly or switches to QV30E and, with
 * Bluetooth on, scans for devices and offers them in a list dialog. The check task reports back
 * through the CheckCallback methods, which set the connecting flag, register the device on
 * success, and on failure pick a follow-up dialog by cause and reader model. The dialog field
 * tracks one dialog at a time, and showing a new one dismisses the previous one. Progress goes to
 * an optional SearchListener as SearchState values, and release stops scanning and blocks further
 * dialogs.
 */
package com.fenvetix.cashier.connection;

import android.content.Context;
import android.util.Log;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.SwiperType;
import com.fenvetix.cashier.core.CheckCallback;
import com.fenvetix.cashier.core.SwiperCheckTask;
import com.fenvetix.cashier.core.SwiperFailureCause;
import com.fenvetix.cashier.bluetooth.scan.BluetoothScanner;
import com.fenvetix.cashier.devicestore.DeviceInfo;
import com.fenvetix.cashier.devicestore.DeviceStore;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.keys.swiper.SwiperState;
import com.fenvetix.cashier.ui.custom.CustomDialog;
import com.fenvetix.cashier.ui.custom.CustomListViewDialog;
import com.fenvetix.cashier.util.ErrorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SwiperConnector implements CheckCallback
{
    public static final int DEFAULT_REQUEST_CODE = 101;
    /**
     * The tracked dialog: showDialog and showDeviceListDialog replace it, and dismissDialog closes
     * it.
     */
    private CustomDialog dialog;
    Context context;
    SwiperManager swiperManager;
    private BluetoothScanner deviceSearcher;
    /**
     * Index i holds the name of devices.get(i), or a placeholder when that name is null; the array
     * is rebuilt each time the list dialog is shown.
     */
    private String[] deviceNames;
    private String[] deviceAddresses;
    SearchListener listener;
    /**
     * DeviceInfo entries from the latest scan; updateDevices replaces the whole content.
     */
    List devices;
    /**
     * False until the constructor finishes and again after release; while false, no dialog is
     * shown or dismissed, and onSuccess and onFailure only clear connecting.
     */
    boolean initialized;
    /**
     * True from onCheckStarted until onSuccess or onFailure; while true, showDeviceListDialog does
     * nothing.
     */
    boolean connecting;

    public SwiperConnector(Context context)
    {
        devices = new ArrayList();
        initialized = false;
        connecting = false;
        this.context = context;
        deviceSearcher = new BluetoothScanner(context);
        swiperManager = SwiperManager.getInstance(context);
        // When no reader is ready, QV30E is saved as the default and opened before any connect
        // call.
        if(!swiperManager.isReady())
        {
            swiperManager.saveDefaultSwiper(ReaderModel.QV30E);
            swiperManager.openSwiper(ReaderModel.QV30E);
        }
        initialized = true;
    }

    private void handleStateNotUse(SwiperState swiperstate)
    {
    }

    private void registerDevice(DeviceInfo deviceinfo)
    {
        // Saves the device only if its address is not stored yet, so an existing entry is kept,
        // and then makes that address the default, which connect later passes to startScan.
        if(deviceinfo == null)
            return;
        DeviceStore devicestore = DeviceStore.getInstance();
        if(!devicestore.hasDevice(deviceinfo.getAddress()))
            devicestore.saveDevice(deviceinfo);
        devicestore.setDefaultDevice(deviceinfo.getAddress());
    }

    // Accessor for updateDevices.
    static void updateDevicesOf(SwiperConnector connector, Set set)
    {
        connector.updateDevices(set);
    }

    private void showDialog(CustomDialog customdialog)
    {
        try
        {
            // Nothing is shown after release; the previous dialog is dismissed first, so only one
            // tracked dialog stays open.
            if(initialized && !isCancelled())
            {
                dismissDialog();
                dialog = customdialog;
                dialog.show();
            }
        }
        catch(Exception exception)
        {
            // Any exception from dismissing or showing is printed and swallowed, so the caller
            // carries on.
            exception.printStackTrace();
        }
    }

    /**
     * Replaces the list with the scan results and shows them; an empty set makes
     * showDeviceListDialog open the no-device dialog instead.
     */
    void updateDevices(Set set)
    {
        devices.clear();
        devices.addAll(set);
        showDeviceListDialog();
    }

    private void attachContext(Context context1)
    {
    }

    final void dismissDialog()
    {
        try
        {
            if(initialized)
                if(dialog != null && dialog.isShowing())
                    dialog.dismiss();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    private void resumeIfQv30e()
    {
        // Restarts the check only when the current model is QV30E.
        if(swiperManager.getSwiperType() == ReaderModel.QV30E)
            startConnection();
    }

    /**
     * Passes this instance as the callback, so the outcome arrives in onSuccess, onFailure,
     * onCheckStarted or onOnlineValidating.
     */
    final void startConnection()
    {
        SwiperCheckTask.start(context, toString(), this);
    }

    private boolean isDialogShowing()
    {
        return dialog != null && dialog.isShowing();
    }

    private boolean isConnectionBlocked()
    {
        return false;
    }

    /**
     * The listener hears OPENING_BLUETOOTH before enabling starts; the result goes to the
     * EnableResultListener callback.
     */
    final void startBluetooth()
    {
        if(listener != null)
            listener.onConnectionState(SearchState.OPENING_BLUETOOTH);
        deviceSearcher.enableBluetooth(new EnableResultListener(this));
    }

    private void showSwiperNotFoundDialog()
    {
        // The listener is told first, and then the dialog offers to enable Bluetooth or to close.
        if(listener != null)
            listener.onConnectionState(SearchState.NONE_AVAILABLE_AUDIO_DEVICE_WITH_BLUETOOTH_CLOSED);
        CustomDialog customdialog = new CustomDialog(context);
        customdialog.setCanable(false);
        customdialog.setMessage("\u6CA1\u6709\u627E\u5230\u5237\u5361\u5668\uFF0C\u8BF7\u6253\u5F00\u84DD\u7259\u6216\u628A\u5237\u5361\u5668\u63D2\u5165\u8033\u673A\u5B54");
        // The negative button carries the enabling action and the positive one closes the dialog;
        // each listener gets the dialog it belongs to.
        customdialog.setNegativeButton("\u786E\u5B9A", new EnableBluetoothListener(this, customdialog));
        customdialog.setPositiveButton("\u53D6\u6D88", new CloseDialogListener(this, customdialog));
        showDialog(customdialog);
    }

    private void showNetworkErrorDialog()
    {
        // Shown when reading the swiper state failed; its single button goes to
        // ConfirmDialogListener.
        CustomDialog customdialog = new CustomDialog(context);
        customdialog.setCanable(false);
        customdialog.setMessage("当前网络不佳,无法验证您的设备");
        customdialog.setPositiveButton("确定", new ConfirmDialogListener(this, customdialog));
        showDialog(customdialog);
    }

    private void showReconnectDialog()
    {
        // The model is switched back to QV30E before a reconnect is offered, so the next connect
        // call follows the QV30E branch unless detection is running.
        if(swiperManager.getSwiperType() != ReaderModel.QV30E)
        {
            swiperManager.saveDefaultSwiper(ReaderModel.QV30E);
            swiperManager.openSwiper(ReaderModel.QV30E);
        }
        CustomDialog customdialog = new CustomDialog(context);
        customdialog.setCanable(false);
        customdialog.setMessage("设备未连接成功，请重新连接");
        customdialog.setPositiveButton("取消", new ExitDialogListener(this, customdialog));
        customdialog.setNegativeButton("重新连接", new SearchAgainListener(this, customdialog));
        showDialog(customdialog);
    }

    private void showIncompatibleDialog()
    {
        // Shown on failure when the model is QV30E and Bluetooth is off; the negative button
        // retries Bluetooth and the positive one notifies finish.
        CustomDialog customdialog = new CustomDialog(context);
        customdialog.setCanable(false);
        customdialog.setMessage("\u73B0\u5728\u8FDE\u63A5\u7684\u5237\u5361\u5668\u4E0D\u9002\u914D\uFF0C\u8BF7\u6253\u5F00\u84DD\u7259\u6216\u91CD\u65B0\u8FDE\u63A5\u5237\u5361\u5668");
        customdialog.setPositiveButton("\u53D6\u6D88", new NotifyFinishListener(this, customdialog));
        customdialog.setNegativeButton("\u786E\u5B9A", new RetryBluetoothListener(this, customdialog));
        showDialog(customdialog);
    }

    final void showDeviceListDialog()
    {
        // Skipped while a check runs or after release.
        if(connecting || !initialized)
            return;
        // A ready QV30E reader or an already connected device needs no picker.
        if(swiperManager.getSwiperType() == ReaderModel.QV30E && swiperManager.isReady())
            return;
        if(swiperManager.isDeviceConnected())
            return;
        // An empty list shows showNoConnectedDeviceDialog instead of an empty picker.
        if(devices == null || devices.size() == 0)
        {
            showNoConnectedDeviceDialog();			
        }
        else
        {
            deviceAddresses = new String[devices.size()];
            deviceNames = new String[devices.size()];
            // Example: two devices named null and "X" give deviceNames {"Unknown Device", "X"}.
            for(int i = 0; i < devices.size(); i++)
                deviceNames[i] = ((DeviceInfo)devices.get(i)).getName() == null ? "Unknown Device" : ((DeviceInfo)devices.get(i)).getName();

            CustomListViewDialog customlistviewdialog = new CustomListViewDialog(context);
            customlistviewdialog.setTitle("\u8BF7\u9009\u62E9\u8981\u8FDE\u63A5\u7684\u84DD\u7259\u6536\u6B3E\u5B9D");
            customlistviewdialog.setOnItemClickListener(new DeviceItemClickListener(this, customlistviewdialog), deviceNames);
            customlistviewdialog.setCanable(false);
            customlistviewdialog.setNegativeButton("取消", new CloseListDialogListener(this, customlistviewdialog));
            customlistviewdialog.setCanable(false);
            // This dialog is shown directly, not through showDialog, but it is stored in dialog the
            // same way, so the next dialog or dismissDialog closes it.
            if(!isCancelled())
            {
                dismissDialog();
                dialog = customlistviewdialog;
                customlistviewdialog.show();
            }
        }
    }

    private void showNoConnectedDeviceDialog()
    {
    	// The negative button cancels; the positive one goes to SearchAgainListener, the same
    	// action as the retry in the reconnect dialog.
    	CustomDialog customdialog = new CustomDialog(context);
        customdialog.setCanable(false);
        customdialog.setMessage("没有连接设备，请连接示例刷卡器；确认后进入设备管理界面");
        customdialog.setNegativeButton("取消", new CancelDialogListener(this, customdialog));
        customdialog.setPositiveButton("确定", new SearchAgainListener(this, customdialog));
        showDialog(customdialog);
    }

    /**
     * Always returns false, so the cancellation guards in showDialog, showDeviceListDialog and
     * connect never stop anything.
     */
    private boolean isCancelled()
    {
    	return false;
    }

    private void resetState()
    {
    }

    @Override
    public void onSuccess()
    {
        // Cleared even after release, so isConnecting reports false once the check ends.
        connecting = false;
        if(initialized)
        {
            dismissDialog();
            // The connected device config is stored and made the default, so the next scan in
            // connect is given its address.
            registerDevice(swiperManager.getDeviceConfig());
            if(listener != null)
                listener.swipeTypeValidated();
            // The model decides which success state the listener gets: QV30E_BLUETOOTH gives
            // SIGN_UP_SUCCESS_BLUETOOTH, and any other model gives SIGN_UP_SUCCESS_AUDIO.
            if(swiperManager.getSwiperType() == ReaderModel.QV30E_BLUETOOTH)
            {
                if(listener != null)
                    listener.onConnectionState(SearchState.SIGN_UP_SUCCESS_BLUETOOTH);
            } else
            if(listener != null)
                listener.onConnectionState(SearchState.SIGN_UP_SUCCESS_AUDIO);
        }
    }

    public void setContext(Context context1)
    {
        // Replaces only the context used for new dialogs; deviceSearcher and swiperManager keep
        // the one given to the constructor.
        context = context1;
    }

    public void configure(Context context1, boolean flag)
    {
    }

    @Override
    public void onFailure(SwiperFailureCause swiperfailurecause, Object obj, String s, Exception exception)
    {
        connecting = false;
        if(initialized)
        {
            // A login-required error overrides the reported cause, so the switch below takes the
            // NOT_LOGGED_IN case, which shows no dialog.
            if(ErrorUtils.isLoginRequired(exception))
                swiperfailurecause = SwiperFailureCause.FAILED_CAUSE_NOT_LOGGED_IN;
            if(listener != null)
            {
                // obj is cast to SwiperState, so callers must pass a SwiperState or null. A
                // disabled state is reported as ONLINE_VALIDATING; otherwise QV30E gives
                // SIGN_UP_FAILED_AUDIO and other models give SIGN_UP_FAILED_BLUETOOTH.
                if((SwiperState)obj == SwiperState.disable)
                    listener.onConnectionState(SearchState.ONLINE_VALIDATING);
                else
                if(swiperManager.getSwiperType() == ReaderModel.QV30E)
                    listener.onConnectionState(SearchState.SIGN_UP_FAILED_AUDIO);
                else
                    listener.onConnectionState(SearchState.SIGN_UP_FAILED_BLUETOOTH);
            }
            // Any open dialog closes before the cause-specific dialog opens.
            dismissDialog();
            switch (swiperfailurecause)
            {
            case FAILED_CAUSE_NOT_LOGGED_IN:

                break;

            case FAILED_CAUSE_GET_SWIPER_STATE_FAIL:
                showNetworkErrorDialog();
                break;

            case FAILED_CAUSE_STATE_NOTUSE:
                handleStateNotUse((SwiperState)obj);
                break;

            case FAILED_CAUSE_UNTOUCHABLE:
                // The pending reader operation is cancelled before the reconnect dialog, which
                // also switches the model to QV30E.
                swiperManager.cancelOperation();
                showReconnectDialog();
                break;

            default:
                // For QV30E, Bluetooth off shows the incompatible dialog, Bluetooth on with no
                // scan running shows the device list, and a running scan only reports SEARCHING.
                // QV30E_BLUETOOTH gets the reconnect dialog, and any other model gets nothing.
                if(swiperManager.getSwiperType() == ReaderModel.QV30E)
                {
                    if(!deviceSearcher.isBluetoothEnabled())
                        showIncompatibleDialog();
                    else
                    if(!deviceSearcher.isScanning())
                        showDeviceListDialog();
                    else
                    if(listener != null)
                        listener.onConnectionState(SearchState.SEARCHING);
                } else
                if(swiperManager.getSwiperType() == ReaderModel.QV30E_BLUETOOTH)
                    showReconnectDialog();
                break;
            }
        }
    }

    /**
     * The listener may stay null; every notification here checks for null first.
     */
    public void setListener(SearchListener searchlistener)
    {
        listener = searchlistener;
    }

    public void setConnecting(boolean flag)
    {
        // Sets the same flag the check callbacks set, so callers can block or unblock
        // showDeviceListDialog directly.
        connecting = flag;
    }

    @Override
    public void onCheckStarted()
    {
        // Set before the listener hears SIGN_UP_START, so scan results that arrive during the
        // check do not open the device list.
        connecting = true;
        dismissDialog();
        resetState();
        if(listener != null)
            listener.onConnectionState(SearchState.SIGN_UP_START);
    }

    @Override
    public void onOnlineValidating()
    {
        if(listener != null)
            listener.onConnectionState(SearchState.ONLINE_VALIDATING);
    }

    public void release()
    {
        // Dialogs are blocked first and then the scan stops; a result that still arrives is
        // ignored by the initialized check in showDeviceListDialog.
        initialized = false;
        deviceSearcher.stopScan();
    }

    public boolean isConnecting()
    {
        return connecting;
    }
 
    public void connect()
    {
        // connect does nothing while a tracked dialog is open.
        if(isDialogShowing() || isCancelled())
            return;
        
    	// A running detection or the Bluetooth model goes straight to the check task; only the
    	// remaining case scans.
    	if(swiperManager.isDetecting())
        {
            startConnection();
        } else
        if(swiperManager.getSwiperType() == ReaderModel.QV30E_BLUETOOTH)
        {
            startConnection();
        } else
        {
        	// Any other model is replaced by QV30E as the default and opened before scanning.
        	if (swiperManager.getSwiperType() != ReaderModel.QV30E) {
        		swiperManager.saveDefaultSwiper(ReaderModel.QV30E);
        		swiperManager.openSwiper(ReaderModel.QV30E);
        	}
	        if(deviceSearcher.isBluetoothEnabled()){
	            if(listener != null)
	                listener.onConnectionState(SearchState.SEARCHING);
	            DeviceInfo deviceinfo = DeviceStore.getInstance().getDefaultDevice();
	            // The default device's address, or an empty string when none is stored, is passed
	            // together with the ScanCallbackAdapter that receives the results and the default
	            // DeviceInfo.
	            deviceSearcher.startScan(5000, deviceinfo != null ? deviceinfo.getAddress() : "", new ScanCallbackAdapter(this, deviceinfo));
	        } else {         
	            // With Bluetooth off, audio support or a running detection only logs a debug line;
	            // otherwise the not-found dialog offers to enable Bluetooth.
	            if(swiperManager.isDeviceSupported(SwiperType.AUDIO) || swiperManager.isDetecting())
	            	Log.d("More", "Unknown  Error \n *\n *\n *\n *");
	            else
	                showSwiperNotFoundDialog();
	
	        }
        }
    }

    public void reset()
    {
    }
}
