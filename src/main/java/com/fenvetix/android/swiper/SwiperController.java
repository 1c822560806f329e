/*
 * Manages a card reader on Android: it keeps at most one reader driver, created by reflection from
 * a ReaderModel, and relays that driver's callbacks to a SwiperListener and an EmvListener. It
 * also listens for headset-plug and Wi-Fi broadcasts to track which physical channels are
 * available. Plug and insert changes go through a Handler as message codes 200–203, and
 * handleMessage turns them into listener calls. The expected order is create, then connect(model),
 * then validateSwiper; only after that do startSwiper, startTransaction, cancelSwipe,
 * clearInputBuffer and readKsn pass their checks. A worker thread started in the constructor is
 * woken through the Thread object's monitor on Wi-Fi connection and on close; close unregisters
 * the receiver and drops the adapter.
 */
package com.fenvetix.android.swiper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.b.device.DeviceModule;
import com.b.device.tlv.TlvData;
import com.b.device.tlv.TlvRequest;
import com.fenvetix.android.swiper.device.CardListener;
import com.fenvetix.android.swiper.device.EmvAdapter;
import com.fenvetix.android.swiper.device.KeyboardAdapter;
import com.fenvetix.android.swiper.device.ReaderDriver;
import com.fenvetix.android.swiper.device.UsbAdapter;
import com.fenvetix.android.swiper.error.ControllerDestroyedException;
import com.fenvetix.android.swiper.error.ControllerNotInitializedException;
import com.fenvetix.android.swiper.error.DeviceBusyException;
import com.fenvetix.android.swiper.error.DeviceNotPresentException;
import com.fenvetix.android.swiper.error.DeviceUnidentifiedException;
import com.fenvetix.android.swiper.error.SwiperException;
import com.fenvetix.android.swiper.error.SwiperTypeUnverifiedException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 刷卡器控制器
 */
public class SwiperController extends BroadcastReceiver implements Handler.Callback, CardListener {

    /**
     * 设置监听回调
     */
    public void setListener(SwiperListener listener) {
        // Every callback checks this for null before calling it, so passing null silences the
        // plain swipe callbacks.
        this.listener = listener;
    }

    /**
     * 设置设备监听回调
     */
    public void setDeviceListener(DeviceListener listener) {
        this.deviceListener = listener;
    }

    /**
     * Receives onRequestOnline, onFallback and onEmvFinished. Null disables them.
     */
    public void setEmvListener(EmvListener listener) {
        this.emvListener = listener;
    }

    private EmvListener emvListener;

    int timeout = 5000;

    long pollInterval = 2;

    /**
     * 监听回调
     */
    private SwiperListener listener = null;

    private DeviceListener deviceListener = null;


    //
    //设备刷卡配置相关变量
    //
    private ReaderDriver adapter = null;

    /**
     * Maps each ReaderModel code to its model, built in the constructor; close sets it to null, so
     * getModelByCode returns null afterwards.
     */
    private Map modelByCode = null;

    /**
     * Gates startSwiper, startTransaction, cancelSwipe, clearInputBuffer and readKsn. Only
     * validateSwiper sets YES or NO; connect, disconnect and presence changes put it back to
     * UNKNOWN.
     */
    private Confirmation validationState = Confirmation.UNKNOWN;

    /**
     * 应用上下文
     */
    Context context = null;
    /**
     * 控制器关闭标志
     */
    boolean closed = true;
    //是否启用刷卡
    private boolean enabled = true;
    /**
     * 耳机插入标志
     */
    private boolean headsetInserted = false;
    /**
     * wifi连接标志
     */
    boolean wifiConnected = false;
    /**
     * wifi状态标志
     */
    boolean wifiReady = false;
    /**
     * 控制器可用标志
     */
    private boolean available = false;

    /**
     * Created in the constructor with this object as callback and set to null by close. Both post
     * methods then stop sending.
     */
    private Handler handler = null;

    /**
     * Channel taken from the connected model's getChannel, and 0 when no adapter is set.
     * isDevicePresent reads 0 as any channel, 1 as the adapter's own readiness, and 2–6 as audio,
     * Wi-Fi, Laphone, Bluetooth and USB.
     */
    private int mode = 0;

    /**
     * Also serves as the monitor that wakeWorker notifies.
     */
    Thread worker = null;

    boolean destroyed = false;

    /**
     * Serial number read by validateSwiper; setValidationState clears it to "" whenever the state
     * is not YES.
     */
    private String ksn = "";


    private SwiperController(Context context) {
        modelByCode = new HashMap();
        for (ReaderModel model : ReaderModel.values()) {
            // Models with a null code are left out of the map, and createAdapter rejects them too.
            if (model.getCode() != null)
                modelByCode.put(model.getCode(), model);
        }

        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
        this.context.registerReceiver(this, filter);
        // Cleared only after registration; onReceive ignores broadcasts while closed is true.
        closed = false;
        handler = new Handler(this);
        destroyed = false;
        worker = new Thread(new SwiperWorker(this, this));
        worker.start();
    }

    /**
     * Posts 200 when isDevicePresent is true and 201 otherwise; nothing is sent after close,
     * because closed is set and handler is null.
     */
    private void postPlugStatus() {
        if (!closed && handler != null) {
            if (isDevicePresent())
                handler.sendEmptyMessage(200);
            else
                handler.sendEmptyMessage(201);
        }
    }

    private void wakeWorker() {
        if (worker != null) {
            // notifyAll requires holding the Thread object's monitor, hence the synchronized
            // block; it wakes any thread waiting on that object.
            synchronized (worker) {
                worker.notifyAll();
            }
        }
    }

    /**
     * 判断当前设备是否为Laphone
     */
    private boolean isLaphoneDevice() {
        return Build.DEVICE.equals("laphone");
    }

    static {
        // Runs once when the class initializes. encryptPwd and generateMAC below are bound to this
        // native library, and class loading fails with UnsatisfiedLinkError if it is absent.
        System.loadLibrary("swiperctrl");
    }

    public static native String encryptPwd(String pwd, String ksn, String randomID, boolean isECB);

    public static native String generateMAC(String mac, String ksn, String randomID, boolean isECB);

    /**
     * 创建控制器实例
     *
     */
    public static SwiperController create(Context context) {
        return new SwiperController(context);
    }

    /**
     * 处理耳机插入变化
     */
    private void onHeadsetPlug(Context context, Intent intent) {
        // The extras default to 0, so a broadcast without them counts as removed.
        int state = intent.getIntExtra("state", 0);
        int microphone = intent.getIntExtra("microphone", 0);
        if (state == 1) {
            // A plug with state 1 but microphone 0 is treated as not inserted. For example,
            // state=1, microphone=1 gives inserted; state=1, microphone=0 gives not inserted.
            if (microphone == 0) {
                headsetInserted = false;
            } else {
                headsetInserted = true;
                Log.d(SwiperController.class.getSimpleName(), "Headset is inserted");
            }
        } else {
            headsetInserted = false;
            Log.d(SwiperController.class.getSimpleName(), "Headset is removed");
        }
        // Posted on every headset broadcast, even when the flag did not change.
        postPhysicalDeviceEvent(SwiperType.AUDIO);
    }

    /**
     * 关闭控制器
     */
    public void close() {
        // The receiver is unregistered only while still open, so a second close (or finalize after
        // close) does not unregister twice, which Android rejects with IllegalArgumentException.
        if (!closed)
            context.unregisterReceiver(this);
        destroyed = true;
        // Runs before context and handler are nulled, so the adapter is cancelled while the
        // controller is still intact.
        disconnect();
        modelByCode = null;
        listener = null;
        context = null;
        handler = null;
        closed = true;
        // Wakes the worker last, after closed and destroyed are set, so it sees the final state.
        wakeWorker();
    }

    /**
     * 发送数据到刷卡器
     *
     * @param type 类型
     * @param data 数据
     */
    public void sendToAdapter(int type, Object data) throws ControllerNotInitializedException {
        // Only a KeyboardAdapter accepts the event; for other adapters the call does nothing once
        // the null check passes.
        if (adapter == null)
            throw new ControllerNotInitializedException();
        if (adapter instanceof KeyboardAdapter)
            ((KeyboardAdapter) adapter).dispatchEvent(type, data);
    }

    @Override
    public void onAdapterError(int errorCode, String debugInfo) {
        if (listener != null)
            listener.onError(this, errorCode, debugInfo);
    }

    //
    //emv回调数据
    //
    @Override
    public void onCardData(TlvData data) {
        // Card data from the reader is treated as a request to go online.
        if (emvListener != null)
            emvListener.onRequestOnline(data);
    }

    @Override
    public void onTlvCardData(TlvData data) {
        // TLV card data takes the same path as onCardData.
        onCardData(data);
    }

    @Override
    public void onAdapterWaitingForPin() {
        if (listener != null)
            listener.onWaitingForPinEnter(this);
    }

    @Override
    public void onAdapterPinEntered(String random, String pinBlock, int ksnIndex) {
        if (listener != null)
            listener.onPinInputCompleted(this, random, pinBlock, ksnIndex);
    }

    public void forwardEmvData(TlvRequest request) {
        // Silently ignored when no adapter is set or it is not an EmvAdapter.
        if ((adapter != null) && (adapter instanceof EmvAdapter)) {
            EmvAdapter emvAdapter = (EmvAdapter) adapter;
            emvAdapter.write(request);
        }
    }

    /**
     * 设置刷卡器类型验证结果
     */
    private void setValidationState(Confirmation state) {
        validationState = state;
        // Any state other than YES clears ksn, so getKsn returns "" unless validation succeeded.
        if (validationState != Confirmation.YES)
            ksn = "";
    }

    /**
     * Has an empty body, so the debug strings callers build go nowhere.
     */
    void logDebug(String message) {
    }

    /**
     * 创建设备适配器
     *
     * @param model  设备类型
     * @param params 设备参数
     */
    private void createAdapter(ReaderModel model, Object... params) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Rejects a null model and models without a code with IllegalArgumentException.
        if ((model == null) || (model.getCode() == null))
            throw new IllegalArgumentException();
        // Switching to a different model drops the old driver through disconnect, which also
        // resets mode and validation. Reconnecting the same model keeps the existing driver.
        if ((adapter != null) && (adapter.getModel() != model))
            disconnect();
        if (adapter == null) {
            // The class named by the model must have a public constructor taking a Context;
            // reflection failures propagate to connect, which wraps them.
            adapter = (ReaderDriver) Class.forName(model.getClassName()).getConstructor(Context.class).newInstance(context);
            currentModel = model;
        }
    }

    //wifi连接以及是否可用标志
    private void updateWifiState(boolean connected, boolean ready) {
        // Compares Wi-Fi availability before and after the update, so events fire only on a real
        // change.
        boolean oldState = isTypeAvailable(SwiperType.WIFI);
        wifiConnected = connected;
        // Ready counts only while connected; for example, connected=false with ready=true still
        // gives wifiReady=false.
        wifiReady = connected && ready;
        boolean newState = isTypeAvailable(SwiperType.WIFI);
        if (oldState != newState) {
            if (!oldState)
                Log.d(SwiperController.class.getSimpleName(), "PayFi is connected");
            else
                Log.d(SwiperController.class.getSimpleName(), "PayFi is disconnected");
            postPhysicalDeviceEvent(SwiperType.WIFI);
            // Validation is reset and plug status re-posted only on the Wi-Fi channel (3) or with
            // no channel (0); other channels are unaffected by Wi-Fi changes.
            if ((mode == 3) || (mode == 0)) {
                setValidationState(Confirmation.UNKNOWN);
                postPlugStatus();
            }
        }
    }

    /**
     * WIFI状态改变监听回调
     */
    private void onWifiStateChanged(Context context, Intent intent) {
        // A missing extra defaults to WIFI_STATE_DISABLING, so it counts as disabled.
        // Enabling and enabled states change nothing here; availability waits for a network
        // connection broadcast.
        switch (intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_DISABLING)) {
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_DISABLING:
            case WifiManager.WIFI_STATE_UNKNOWN:
                updateWifiState(false, false);
                Log.d(SwiperController.class.getSimpleName(), "WIFI disable");
                break;
        }
    }

    /**
     * Posts 202 if the given type is now available and 203 if not, with the type in msg.obj. NONE,
     * BLUETOOTH and USB post nothing.
     */
    private void postPhysicalDeviceEvent(SwiperType type) {
        Message msg = new Message();
        msg.obj = type;
        if (!closed && handler != null) {
            switch (type) {
                case AUDIO:
                    if (isTypeAvailable(SwiperType.AUDIO))
                        msg.what = 202;
                    else
                        msg.what = 203;
                    handler.sendMessage(msg);
                    return;

                case WIFI:
                    if (isTypeAvailable(SwiperType.WIFI))
                        msg.what = 202;
                    else
                        msg.what = 203;
                    handler.sendMessage(msg);
                    return;

                case LAPHONE:
                    if (isTypeAvailable(SwiperType.LAPHONE))
                        msg.what = 202;
                    else
                        msg.what = 203;
                    handler.sendMessage(msg);
                    return;
            }
            return;
        }
    }

    private void onWifiConnectionChanged(Context context, Intent intent) {
        // A missing networkInfo extra is treated as disconnected.
        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
        if ((networkInfo != null) && (networkInfo.isConnected())) {
            updateWifiState(true, false);
            // Wakes the worker once the network is up.
            wakeWorker();
            Log.d(SwiperController.class.getSimpleName(), "WIFI network connected");
        } else {
            updateWifiState(false, false);
            Log.d(SwiperController.class.getSimpleName(), "WIFI network disconnected");
        }
    }

    public void sendEmvCommand(String command, DeviceModule[] modules) {
        // The instanceof test is false for a null adapter, so no separate null check is needed.
        if ((adapter instanceof EmvAdapter)) {
            EmvAdapter emvAdapter = (EmvAdapter) adapter;
            emvAdapter.execute(command, modules);
        }
    }

    public void setEmvParams(String[] params) {
        if ((adapter != null) && (adapter instanceof EmvAdapter)) {
            EmvAdapter emvAdapter = (EmvAdapter) adapter;
            emvAdapter.setParams(params);
        }
    }

    public void setCardSwipeEnabled(boolean enabled) {
        // On channel 1 the flag goes straight to the adapter. Otherwise it is stored in enabled,
        // which gates the 200/201 plug callbacks and isReadyToSwipe.
        if (mode == 1) {
            if (adapter != null)
                adapter.setActive(enabled);
        } else
            this.enabled = enabled;
    }

    @Override
    public void onCardDataWithFlag(boolean approved, TlvData data) {
        if (emvListener != null)
            emvListener.onEmvFinished(approved, data);
    }

    @Override
    public void onAdapterPlugged() {
        System.out.println("Controller : onDevicePlugged");
        // Driver plug events reach the listener only on channels 1, 5 and 6; other channels report
        // plugging through the broadcast-driven messages 200 and 201.
        if ((mode == 1) || (mode == 5) || (mode == 6)) {
            if (listener != null)
                listener.onDevicePlugged(this);
        }
    }

    @Override
    public void onAdapterUnplugged() {
        System.out.println("Controller : onDeviceUnplugged");
        if ((mode == 1) || (mode == 5) || (mode == 6)) {
            if (listener != null) {
                listener.onDeviceUnplugged(this);
                setValidationState(Confirmation.UNKNOWN);
            }
        }
    }

    public void beginEmv() {
        // Opens the EMV link on an EmvAdapter; endEmv closes it. Both do nothing for other
        // drivers.
        if ((adapter != null) && ((adapter instanceof EmvAdapter))) {
            EmvAdapter emvAdapter = (EmvAdapter) adapter;
            emvAdapter.connect();
        }
    }

    public void endEmv() {
        if ((adapter != null) && ((adapter instanceof EmvAdapter))) {
            EmvAdapter emvAdapter = (EmvAdapter) adapter;
            emvAdapter.disconnect();
        }
    }

    @Override
    public void onAdapterIdle() {

    }

    @Override
    public void onAdapterNoDevice() {
        if (listener != null)
            listener.onNoDeviceDetected(this);
    }

    @Override
    public void onAdapterWaiting() {
        if (listener != null)
            listener.onWaitingForCardSwipe(this);
    }

    @Override
    public void onAdapterCardDetected() {
        if (this.listener != null)
            listener.onCardSwipeDetected(this);
    }

    @Override
    public void onAdapterDecodingStart() {
        if (this.listener != null)
            listener.onDecodingStart(this);
    }

    @Override
    public void onSwipe(TlvData data) {
        if (emvListener != null)
            emvListener.onFallback(data);
    }

    @Override
    public void onAdapterInterrupted() {
        if (this.listener != null)
            listener.onInterrupted(this);
    }

    @Override
    public void onAdapterTimeout() {
        if (listener != null)
            listener.onTimeout(this);
    }

    public void setEmvFlag(boolean logEnabled) {
        if ((adapter != null) && ((adapter instanceof EmvAdapter))) {
            EmvAdapter emvAdapter = (EmvAdapter) adapter;
            emvAdapter.setLogEnabled(logEnabled);
        }
    }

    @Override
    public void onSwipeDecodeError(DecodeError error) {
        if (listener != null)
            listener.onDecodeError(this, error);
    }

    @Override
    public void onSwipeDecoded(String formatId, String ksn, String encTracks, int track1Length, int track2Length, int track3Length, String random, String maskedPan, String expiry, String cardholderName) {
        if (listener != null) {
            listener.onDecodeCompleted(this, formatId, ksn, encTracks, track1Length, track2Length, track3Length, random, maskedPan, expiry, cardholderName);
        }
    }


    //
    //刷卡器配置操作
    //

    /**
     * 连接设备
     *
     * @param model 设备类型
     */
    public void connect(ReaderModel model) throws ControllerDestroyedException, SwiperException {
        // Rejects calls after close; the constructor clears closed, so this only trips once close
        // has run.
        if (closed)
            throw new ControllerDestroyedException();
        try {
            createAdapter(model);
        } catch (Exception e) {
            // Reflection and argument errors are rewrapped with their message and cause.
            throw new SwiperException(e.getMessage(), e.getCause());
        }
        // Presence is sampled before the mode switch. Example: with mode 0 and a headset in,
        // connecting a channel-2 model gives wasPlugged=true and plugged=true, but the changed
        // mode still posts 200.
        boolean wasPlugged = isDevicePresent();
        int oldMode = mode;
        mode = model.getChannel();
        // Each connect re-enables swiping and forces a fresh validateSwiper before any swipe.
        enabled = true;
        setValidationState(Confirmation.UNKNOWN);
        adapter.setListener(this);
        boolean plugged = isDevicePresent();
        if ((wasPlugged != plugged) || (oldMode != mode))
            postPlugStatus();
    }

    /**
     * 关闭设备
     */
    public void disconnect() {
        // Validation is reset even without an adapter; mode and currentModel are reset only when
        // one existed.
        setValidationState(Confirmation.UNKNOWN);
        if (adapter != null) {
            // Pending decoding is cancelled before the driver reference is dropped.
            adapter.cancelDecoding();
            adapter = null;
            currentModel = ReaderModel.UNKNOWN;
            mode = 0;
        }
    }

    /**
     * 开始刷卡
     *
     * @param amount 密码键盘金额
     * @throws DeviceBusyException              设备忙
     * @throws DeviceUnidentifiedException      设备未识别
     * @throws ControllerNotInitializedException 控制器未初始化
     */
    public void startSwiper(String amount) throws DeviceBusyException, DeviceUnidentifiedException, ControllerNotInitializedException, SwiperTypeUnverifiedException {
        // Checks run in this order: adapter present, validation not UNKNOWN, not NO, then adapter
        // idle. Each failure throws its own exception.
        if (adapter == null)
            throw new ControllerNotInitializedException();
        if (validationState == Confirmation.UNKNOWN) {
            throw new SwiperTypeUnverifiedException();
        } else if (validationState == Confirmation.NO) {
            throw new DeviceUnidentifiedException();
        } else if (adapter.getState() != ReaderState.STATE_IDLE) {
            throw new DeviceBusyException();
        } else {
            // A keyboard driver receives the amount as text and an EMV driver starts with it; any
            // other driver ignores the amount and just starts decoding.
            if (adapter instanceof KeyboardAdapter) {
                logDebug("KeyboardAdapter startSwiper amount = " + amount);
                ((KeyboardAdapter) adapter).sendText(amount);
            } else if (adapter instanceof EmvAdapter) {
                logDebug("EmvAdapter startSwiper amount = " + amount);
                ((EmvAdapter) adapter).startSwiper(amount);
            } else {
                adapter.startDecoding();
            }
        }
    }

    /**
     * 开始刷卡
     *
     * @throws DeviceBusyException              设备忙
     * @throws DeviceUnidentifiedException      设备未识别
     * @throws ControllerNotInitializedException 控制器未初始化
     */
    public void startTransaction() throws DeviceBusyException, DeviceUnidentifiedException, ControllerNotInitializedException, SwiperTypeUnverifiedException {
        if (this.adapter == null)
            throw new ControllerNotInitializedException();

        if (validationState == Confirmation.UNKNOWN) {
            throw new SwiperTypeUnverifiedException();
        } else if (validationState == Confirmation.NO) {
            throw new DeviceUnidentifiedException();
        } else if (adapter.getState() != ReaderState.STATE_IDLE) {
            throw new DeviceBusyException();
        }
        // Same checks as startSwiper, but always starts plain decoding, whatever the driver type.
        adapter.startDecoding();
    }

    /**
     * 取消刷卡
     *
     * @throws DeviceBusyException              设备忙
     * @throws DeviceUnidentifiedException      设备未标识
     * @throws ControllerNotInitializedException 控制器未初始化
     */
    public void cancelSwipe() throws DeviceBusyException, DeviceUnidentifiedException, ControllerNotInitializedException, SwiperTypeUnverifiedException {
        if (this.adapter == null)
            throw new ControllerNotInitializedException();
        if (validationState == Confirmation.UNKNOWN) {
            throw new SwiperTypeUnverifiedException();
        } else if (validationState == Confirmation.NO) {
            throw new DeviceUnidentifiedException();
        } else if (this.adapter.getState() != ReaderState.STATE_IDLE) {
            throw new DeviceBusyException();
        }
        // Requires an idle, validated device. Only a KeyboardAdapter is paused; other drivers are
        // left as they are.
        if (this.adapter instanceof KeyboardAdapter)
            ((KeyboardAdapter) this.adapter).pause();
    }

    /**
     * 清除刷卡器缓冲区
     *
     * @throws DeviceUnidentifiedException      设备未标识
     * @throws ControllerNotInitializedException 控制器未初始化
     * @throws SwiperTypeUnverifiedException    刷卡器类型未识别
     */
    public void clearInputBuffer() throws DeviceUnidentifiedException, ControllerNotInitializedException, SwiperTypeUnverifiedException {
        if (this.adapter == null)
            throw new ControllerNotInitializedException();
        if (validationState == Confirmation.UNKNOWN) {
            throw new SwiperTypeUnverifiedException();
        } else if (validationState == Confirmation.NO) {
            throw new DeviceUnidentifiedException();
        } else {
            // No idle check here: a keyboard driver is resumed and an EMV driver has its input
            // buffer cleared.
            if (this.adapter instanceof KeyboardAdapter)
                ((KeyboardAdapter) this.adapter).resume();
            if (this.adapter instanceof EmvAdapter)
                ((EmvAdapter) this.adapter).clearInputBuffer();
        }
    }

    /**
     * 中断刷卡轮询
     *
     * @throws ControllerNotInitializedException 控制器未初始化
     */
    public void interruptAdapter() throws ControllerNotInitializedException {
        if (this.adapter == null)
            throw new ControllerNotInitializedException();
        // An idle adapter is left alone, so calling this when nothing is running has no effect.
        if (this.adapter.getState() != ReaderState.STATE_IDLE)
            this.adapter.stopDecoding();
    }

    /**
     * 获取刷卡器状态
     *
     * @return 刷卡器状态
     * @throws ControllerNotInitializedException 控制器未初始化
     */
    public ReaderState getAdapterState() throws ControllerNotInitializedException {
        if (adapter == null)
            throw new ControllerNotInitializedException();
        return adapter.getState();
    }

    /**
     * 读取KSN
     *
     * @return KSN
     * @throws DeviceBusyException              设备忙
     * @throws DeviceUnidentifiedException      设备未识别
     * @throws ControllerNotInitializedException 控制器未初始化
     * @throws SwiperTypeUnverifiedException    刷卡器类型未验证
     */
    public String readKsn() throws DeviceBusyException, DeviceUnidentifiedException, ControllerNotInitializedException, SwiperTypeUnverifiedException {
        if (adapter == null)
            throw new ControllerNotInitializedException();
        if (validationState == Confirmation.UNKNOWN) {
            throw new SwiperTypeUnverifiedException();
        } else if (validationState == Confirmation.NO) {
            throw new DeviceUnidentifiedException();
        } else if (adapter.getState() != ReaderState.STATE_IDLE) {
            throw new DeviceBusyException();
        } else {
            // Returns "" if reading the serial throws. Unlike validateSwiper, it does not touch
            // the ksn field.
            String currentKsn = "";
            try {
                currentKsn = adapter.getSerialNumber();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return currentKsn;
        }
    }

    /**
     * 获取当前设备类型
     *
     * @return 当前设备类型
     * @throws ControllerNotInitializedException 控制器未初始化
     */
    public ReaderModel getCurrentModel() throws ControllerNotInitializedException {
        if (adapter == null)
            throw new ControllerNotInitializedException();
        return currentModel;
    }

    /**
     * Set by createAdapter and reset to UNKNOWN by disconnect; getCurrentModel exposes it only
     * while an adapter exists.
     */
    private ReaderModel currentModel = ReaderModel.UNKNOWN;

    /**
     * 设备是否准备好
     *
     * @return 是否准备好
     */
    public boolean isReadyToSwipe() {
        // Channel 1 asks the adapter whether it is connected; every other mode returns the enabled
        // flag set by setCardSwipeEnabled.
        if (mode == 1)
            return adapter != null ? adapter.isConnected() : false;
        else
            return enabled;
    }

    /**
     * 设备存在
     *
     * @return 设备存在
     */
    public boolean isDevicePresent() {
        boolean available = false;
        switch (mode) {
            case 0:
                // BLUETOOTH is always reported available, so mode 0 always yields true.
                available = isTypeAvailable(SwiperType.AUDIO) || isTypeAvailable(SwiperType.WIFI) || isTypeAvailable(SwiperType.LAPHONE) || isTypeAvailable(SwiperType.BLUETOOTH) || isTypeAvailable(SwiperType.USB);
                break;
            case 1:
                // Channel 1 relies on the driver's own readiness instead of the broadcast-tracked
                // flags.
                if (adapter != null)
                    available = adapter.isReady();
                else
                    available = false;
                break;
            case 2:
                available = isTypeAvailable(SwiperType.AUDIO);
                break;
            case 3:
                available = isTypeAvailable(SwiperType.WIFI);
                break;
            case 4:
                available = isTypeAvailable(SwiperType.LAPHONE);
                break;
            case 5:
                available = isTypeAvailable(SwiperType.BLUETOOTH);
                break;
            case 6:
                available = isTypeAvailable(SwiperType.USB);
                break;
        }
        return available;
    }

    /**
     * 设备类型是否可用
     */
    public boolean isTypeAvailable(SwiperType type) {
        boolean isAvailable = false;
        switch (type) {
            case AUDIO:
                isAvailable = headsetInserted;
                break;
            case WIFI:
                isAvailable = wifiConnected && wifiReady;
                break;
            case LAPHONE:
                isAvailable = isLaphoneDevice();
                break;
            case BLUETOOTH:
                isAvailable = true;
                break;
            case USB:
                // USB counts as available only while the current adapter is a UsbAdapter.
                isAvailable = (adapter != null) ? (adapter instanceof UsbAdapter) : false;
        }
        return isAvailable;
    }

    /**
     * 获取设备类型映射表
     */
    public Map getModelByCode() {
        return modelByCode;
    }

    /**
     * 验证刷卡器
     *
     * @throws DeviceNotPresentException         设备未连接
     * @throws ControllerNotInitializedException 控制器未初始化
     */
    public boolean validateSwiper() throws DeviceNotPresentException, ControllerNotInitializedException {
        // Needs an adapter and a present device; otherwise it throws before reading anything.
        if (adapter == null)
            throw new ControllerNotInitializedException();
        boolean present = isDevicePresent();
        logDebug("validateSwiperType isDevicePresent  = " + present);
        if (!present)
            throw new DeviceNotPresentException();
        logDebug("validateSwiperType swiperTypeMatchResult  = " + validationState.toString());
        // The serial is read only while validation is not YES. Once YES, it stays until connect,
        // disconnect or a presence change resets it.
        if (validationState != Confirmation.YES) {
            try {
                ksn = adapter.getSerialNumber();
                logDebug("validateSwiperType validateKSN  = " + ksn);
            } catch (Exception e) {
                e.printStackTrace();
                ksn = "";
            }
            // A null or empty serial, including one left "" by an exception, marks the reader NO.
            if ((ksn == null) || (ksn.equals("")))
                setValidationState(Confirmation.NO);
            else
                setValidationState(Confirmation.YES);
        }
        return validationState == Confirmation.YES;
    }

    public String getKsn() {
        return ksn;
    }

    public boolean isSwiperReady() {
        return validationState == Confirmation.YES;
    }

    @Override
    protected void finalize() throws Throwable {
        // close is guarded against a second unregister, so this is harmless after an explicit
        // close.
        close();
        super.finalize();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                // enabled gates only the plug callbacks (200/201); physical insert and remove
                // events (202/203) are always forwarded.
                if (listener != null && enabled)
                    listener.onDevicePlugged(this);
                break;
            case 201:
                if (listener != null && enabled)
                    listener.onDeviceUnplugged(this);
                break;
            case 202:
                if (listener != null)
                    listener.onPhysicalDeviceInserted(this, (SwiperType) msg.obj);
                break;
            case 203:
                if (listener != null)
                    listener.onPhysicalDeviceRemoved(this, (SwiperType) msg.obj);
                break;
            default:
                break;
        }
        // Returning true marks every message as handled, so the Handler does not fall back to its
        // own handleMessage.
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!closed) {
            String action = intent.getAction();
            // Presence is sampled before and after the specific handler runs, so only a change in
            // the overall result triggers a re-post.
            boolean wasPlugged = isDevicePresent();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) { //headset insert or remove
                onHeadsetPlug(context, intent);
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                onWifiStateChanged(context, intent);
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                onWifiConnectionChanged(context, intent);
            }
            boolean plugged = isDevicePresent();
            if (wasPlugged != plugged) {
                // Channel 1 keeps its validation, because that driver reports plugging itself;
                // other channels must revalidate after a presence change.
                if (mode != 1) {
                    setValidationState(Confirmation.UNKNOWN);
                }
                postPlugStatus();
            }
        }
    }
}
