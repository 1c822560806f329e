/*
 * Wraps one process-wide SwiperController as a singleton: the private constructors build it,
 * connect a reader model and register this object as the controller's EMV, swipe and device
 * listener. Callers start a read with startSwipe, startSwipeOrIcCard, startSwiping or
 * startCardReader, and each of these resets the shared SwiperInfo result first. Controller
 * callbacks then fill that result (magstripe in onDecodeCompleted, IC card in onRequestOnline and
 * onEmvFinished, PIN in onPinInputCompleted) and forward the event to one of three optional
 * listeners. Reader events go to the SwiperListener, EMV flow events to the SwiperCallback and PIN
 * events to the PinInputListener. The connected model's code is kept in default shared
 * preferences, so a later connect with UNKNOWN can reuse it.
 */
package com.fenvetix.cashier.keys.swiper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.b.device.DeviceModule;
import com.b.device.tlv.TlvData;
import com.b.device.tlv.TlvRequest;
import com.fenvetix.android.swiper.DecodeError;
import com.fenvetix.android.swiper.DeviceListener;
import com.fenvetix.android.swiper.EmvListener;
import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.ReaderState;
import com.fenvetix.android.swiper.SwiperController;
import com.fenvetix.android.swiper.SwiperType;
import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.security.PinBlockBuilder;
import com.fenvetix.cashier.devicestore.ConnectionType;
import com.fenvetix.cashier.devicestore.DeviceInfo;
import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The SwiperListener in the implements clause is the library's interface, not the one in this
 * package that the swiperListener field holds.
 */
public class SwiperManager implements EmvListener, DeviceListener, com.fenvetix.android.swiper.SwiperListener {
    /**
     * Preference key for the saved reader model code; saveDefaultSwiper and loadDefaultSwiper use
     * the same literal, so all three must stay equal.
     */
    private static final String DEFAULT_SWIPER_KEY = "defaultSwiper";

    private static Context appContext;
    /**
     * Singleton slot, read and written only inside the class-locked static methods; release sets
     * it back to null, so the next getInstance call builds and connects a fresh controller.
     */
    private static SwiperManager instance;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private SwiperListener swiperListener;
    private SwiperCallback transactionListener;
    private PinInputListener pinInputListener;
    private SwiperController controller;
    /**
     * Shared result object: the start methods reset it, and the swipe, EMV and PIN callbacks write
     * into it in turn, so callers read one object for the whole transaction.
     */
    private SwiperInfo swipeResult;
    /**
     * The model from the last successful openSwiper; most other methods ask the controller through
     * getSwiperType instead, and this field is used only when saving the default.
     */
    private ReaderModel swiperType;
    private DeviceInfo deviceConfig;
    /**
     * Starts as ""; it is set from the upper-cased KSN by refreshDeviceAddress or by
     * setDeviceAddress, and cleared again on unplug.
     */
    private String deviceAddress;
    /**
     * Written only by setDeviceConnected, by onDeviceUnplugged and by onError(String); nothing
     * here sets it to true on its own.
     */
    private boolean deviceConnected;
    private List devices;

    /**
     * Listeners are attached only after connecting and enabling swipes, so these two steps raise no
     * callbacks into this manager. Each construction overwrites the static appContext.
     */
    private SwiperManager(Context context) {
        this.deviceAddress = "";
        this.devices = new ArrayList();
        this.swiperType = ReaderModel.UNKNOWN;
        this.swipeResult = new SwiperInfo();
        appContext = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.preferencesEditor = this.preferences.edit();
        // Created before openSwiper, because openSwiper connects through it and, for an UNKNOWN
        // model, loadDefaultSwiper reads both the preferences and the controller's code table.
        this.controller = SwiperController.create(context);
        // This constructor always tries the USB model first; the saved default is used only when
        // openSwiper is given UNKNOWN or null.
        this.openSwiper(ReaderModel.QV30E_USB);
        this.setCardSwipeEnabled(true);
        this.controller.setEmvListener(this);
        this.controller.setListener(this);
        this.controller.setDeviceListener(this);
    }

    /**
     * Same setup as the one-argument constructor but with a model chosen by the caller; UNKNOWN or
     * null makes openSwiper fall back to the saved default and then to QV30E_USB.
     */
    private SwiperManager(Context context, ReaderModel swiperType) {
        this.deviceAddress = "";
        this.devices = new ArrayList();
        this.swiperType = ReaderModel.UNKNOWN;
        this.swipeResult = new SwiperInfo();
        appContext = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.preferencesEditor = this.preferences.edit();
        this.controller = SwiperController.create(context);
        this.openSwiper(swiperType);
        this.setCardSwipeEnabled(true);
        this.controller.setEmvListener(this);
        this.controller.setListener(this);
        this.controller.setDeviceListener(this);
    }

    /**
     * Lazily builds and connects the USB-default manager; later calls return the existing instance
     * and ignore the new context.
     */
    public static synchronized SwiperManager getInstance(Context context) {
        if(instance == null) {
            instance = new SwiperManager(context);
        }

        return instance;
    }

    /**
     * When an instance already exists, swiperType is ignored and the existing instance is returned
     * with the model it was built with.
     */
    public static synchronized SwiperManager getInstanceForType(Context context, ReaderModel swiperType) {
        if(instance == null) {
            instance = new SwiperManager(context, swiperType);
        }

        return instance;
    }

    /**
     * Returns the current instance or null, and never creates one.
     */
    public static synchronized SwiperManager peekInstance() {
        return instance;
    }

    /**
     * Calls close on the controller before dropping the reference, so a caller still holding the
     * old manager keeps a controller that has been closed.
     */
    public static synchronized void release() {
        if(instance != null && instance.controller != null) {
            instance.controller.close();
        }

        instance = null;
    }

    /**
     * Only clears the controller's input buffer; failures are logged and swallowed.
     */
    public void shutdownReader() {
        try {
            this.controller.clearInputBuffer();
        } catch(Exception e) {
            ErrorLogger.getInstance().log(e);
        }

    }

    /**
     * sendInput uses command number 1; adapter exceptions are logged, not thrown.
     */
    public void sendCommand(int commandNo, Object data) {
        try {
            this.controller.sendToAdapter(commandNo, data);
        } catch(Exception e) {
            ErrorLogger.getInstance().log(e);
        }

    }

    public void sendRequest(TlvRequest data) {
        if(this.controller != null) {
            this.controller.forwardEmvData(data);
        }

    }

    public void setTransactionListener(SwiperCallback manager) {
        this.transactionListener = manager;
    }

    public void setSwipeResult(SwiperInfo swipeResult) {
        this.swipeResult = swipeResult;
    }

    public void setPinInputListener(PinInputListener listener) {
        this.pinInputListener = listener;
    }

    public void setSwiperListener(SwiperListener swiperListener) {
        this.swiperListener = swiperListener;
    }

    /**
     * The address goes to the controller as a single "btaddr:" parameter before the config is
     * stored, and getDeviceConfig later returns this same object.
     */
    public void setDeviceConfig(DeviceInfo info) {
        if(this.controller != null) {
            this.controller.setEmvParams(new String[]{"btaddr:" + info.getAddress()});
        }

        this.deviceConfig = info;
    }

    /**
     * Resets the shared result even with no controller, then interrupts any read in progress
     * before sending an EMV command for the swiper module only; startSwipeOrIcCard differs only in
     * also enabling the IC card module.
     */
    public void startSwipe(String tac) {
        this.swipeResult.reset();
        if(this.controller != null) {
            this.stopCardReader();
            this.controller.sendEmvCommand(tac, new DeviceModule[]{DeviceModule.COMMON_SWIPER});
        }

    }

    public void setDeviceConnected(boolean connected) {
        this.deviceConnected = connected;
    }

    public boolean isDeviceConnected() {
        return this.deviceConnected;
    }

    public boolean isDeviceSupported(SwiperType swiperType) {
        return this.controller != null && this.controller.isTypeAvailable(swiperType);
    }

    /**
     * Returns false when connect throws. The swiperType field then keeps its previous value,
     * because it is assigned only after a successful connect.
     */
    public boolean openSwiper(ReaderModel swiperType) {
        boolean loadOk = false;
        // With null or UNKNOWN, a saved code that maps to a model, such as QV30E, makes that model
        // the one tried; if no usable code was saved, the USB model is used.
        if(swiperType == ReaderModel.UNKNOWN || swiperType == null) {
            swiperType = this.loadDefaultSwiper();
            if(swiperType == ReaderModel.UNKNOWN) {
                swiperType = ReaderModel.QV30E_USB;
            }
        }

        try {
            this.controller.connect(swiperType);
            this.swiperType = swiperType;
            Log.e("SwiperController ", this.controller.getCurrentModel().toString());
            loadOk = true;
        } catch(Exception e) {
            ErrorLogger.getInstance().log(e);
        }

        return loadOk;
    }

    public SwiperInfo getSwipeResult() {
        return this.swipeResult;
    }

    /**
     * Stores the model code under the defaultSwiper key and commits synchronously;
     * loadDefaultSwiper maps the code back through the controller's code table.
     */
    public void saveDefaultSwiper(ReaderModel swiper) {
        this.preferencesEditor.putString("defaultSwiper", swiper.getCode());
        this.preferencesEditor.commit();
    }

    public void startSwipeOrIcCard(String tac) {
        this.swipeResult.reset();
        if(this.controller != null) {
            this.stopCardReader();
            this.controller.sendEmvCommand(tac, new DeviceModule[]{DeviceModule.COMMON_SWIPER, DeviceModule.COMMON_ICCARD});
        }

    }

    public void setSwiperEnabled(boolean flag) {
        this.controller.setEmvFlag(flag);
    }

    /**
     * Clears the slot only when the given listener equals the registered one, so a component
     * unregistering late does not drop a listener registered after it; removePinInputListener and
     * removeSwiperListener follow the same rule.
     */
    public void removeTransactionListener(SwiperCallback transactionListener) {
        if(transactionListener != null && transactionListener.equals(this.transactionListener)) {
            this.transactionListener = null;
        }

    }

    public void removePinInputListener(PinInputListener pinInputListener) {
        if(pinInputListener != null && pinInputListener.equals(this.pinInputListener)) {
            this.pinInputListener = null;
        }

    }

    /**
     * Sets the listener only when the slot is empty or already holds an equal listener, so a
     * different registered listener is never replaced, unlike with setSwiperListener.
     */
    public void replaceSwiperListener(SwiperListener swiperListener) {
        if(swiperListener != null && (swiperListener.equals(this.swiperListener) || this.swiperListener == null)) {
            this.swiperListener = swiperListener;
        }

    }

    /**
     * Lazily creates an empty DeviceInfo; for the QV30E model its type, name and address are
     * rewritten on every call. The result is null whenever the current model is UNKNOWN, including
     * when getSwiperType caught an exception.
     */
    public DeviceInfo getDeviceConfig() {
        if(this.deviceConfig == null) {
            this.deviceConfig = new DeviceInfo();
        }

        if(getSwiperType() == ReaderModel.QV30E) {
            this.deviceConfig.setType(ConnectionType.AUDIO);
            this.deviceConfig.setName(AppConfig.audioDeviceName);
            // an audio reader's address is its serial, as refreshDeviceAddress reads it
            this.deviceConfig.setAddress(this.deviceAddress);
        }

        return getSwiperType() == ReaderModel.UNKNOWN?null:this.deviceConfig;
    }

    /**
     * Bluetooth readers receive the actual key as command 1; every other model receives the fixed
     * string "1" whatever key was passed.
     */
    public void sendInput(String key) {
        if(getSwiperType() == ReaderModel.QV30E_BLUETOOTH) {
            this.sendCommand(1, key);
        } else {
            this.sendCommand(1, "1");
        }

    }

    public void setCardSwipeEnabled(boolean flag) {
        try {
            this.controller.setCardSwipeEnabled(flag);
        } catch(Exception e) {
            ErrorLogger.getInstance().log(e);
        }

    }

    public void removeSwiperListener(SwiperListener swiperListener) {
        if(swiperListener != null && swiperListener.equals(this.swiperListener)) {
            this.swiperListener = null;
        }

    }

    public void setDeviceAddress(String address) {
        this.deviceAddress = address;
    }

    /**
     * Resets the shared result before starting the controller with the given message; failures
     * only go to the log.
     */
    public void startSwiping(String message) {
        try {
            this.swipeResult.reset();
            this.controller.startSwiper(message);
        } catch(Exception e) {
            Log.w("SwiperManager", "启动刷卡异常", e);
        }

    }

    public boolean isBluetoothOrUsb() {
        ReaderModel swiperType = this.getSwiperType();
        return swiperType == ReaderModel.QV30E_BLUETOOTH || swiperType == ReaderModel.QV30E_USB;
    }

    /**
     * UNKNOWN also counts as not Bluetooth here.
     */
    public boolean isNotBluetooth() {
        return this.getSwiperType() != ReaderModel.QV30E_BLUETOOTH;
    }

    /**
     * Returns the live list, not a copy; this class never adds entries to it.
     */
    public List getDevices() {
        return this.devices;
    }

    public SwiperController getController() {
        return this.controller;
    }

    /**
     * Reports validateSwiper with no side effects; any exception gives false.
     */
    public boolean isControllerReady() {
        boolean outcome = false;

        try {
            outcome = this.controller.validateSwiper();
        } catch(Exception e) {
            ErrorLogger.getInstance().log(e);
        }

        return outcome;
    }

    /**
     * On success, deviceAddress becomes the controller's KSN upper-cased (for example "ab12cd"
     * becomes "AB12CD"); it is published as AppConfig.swiperSerial and the model is saved as the
     * default. If validation fails or throws, deviceAddress is left as it was and false is
     * returned.
     */
    public boolean refreshDeviceAddress() {
        boolean outcome = false;

        try {
            outcome = this.controller.validateSwiper();
            if(outcome) {
                this.deviceAddress = this.controller.getKsn();
                // A null KSN skips the upper-casing and is stored and published as null, not as an
                // empty string.
                if(this.deviceAddress != null) {
                    this.deviceAddress = this.deviceAddress.toUpperCase();
                }
                AppConfig.swiperSerial = this.deviceAddress;

                // Saves this.swiperType, the model from the last successful openSwiper, not the
                // controller's current model.
                this.saveDefaultSwiper(this.swiperType);
            }
        } catch(Exception e) {
            ErrorLogger.getInstance().log(e);
        }

        return outcome;
    }

    /**
     * USB readers count as present whenever a controller exists; other models need a non-empty
     * serial from getSerialNumber, which returns "" when the read throws.
     */
    public boolean hasDevice() {
        boolean outcome = false;
        if(this.controller != null) {
            if(this.getSwiperType() != ReaderModel.QV30E_USB) {
                String serialNumber = this.getSerialNumber();
                if(serialNumber != null && serialNumber.length() != 0) {
                    outcome = true;
                }
            } else {
                outcome = true;
            }
        }

        return outcome;
    }

    /**
     * startDetection and stopDetection both do nothing unless the controller reports a device
     * present.
     */
    public void startDetection() {
        if(this.controller != null && this.controller.isDevicePresent()) {
            this.controller.beginEmv();
        }

    }

    public void stopDetection() {
        if(this.controller != null && this.controller.isDevicePresent()) {
            this.controller.endEmv();
        }

    }

    public boolean isReady() {
        return this.controller == null?false:this.controller.isSwiperReady();
    }

    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    /**
     * Clears the shared result, then starts a controller transaction; exceptions are only logged.
     */
    public void startCardReader() {
        try {
            this.swipeResult.reset();
            this.controller.startTransaction();
        } catch(Exception e) {
            Log.e("SwiperManager", "启动刷卡异常", e);
        }

    }

    public void startPinPad() {
        try {
            this.controller.cancelSwipe();
        } catch(Exception e) {
            Log.e("SwiperManager", " 启动 pin 输入异常exception e", e);
        }

    }

    /**
     * The two EMV start methods call this first, before they send a new command.
     */
    public void stopCardReader() {
        try {
            this.controller.interruptAdapter();
        } catch(Exception e) {
            ErrorLogger.getInstance().log(e);
        }

    }

    /**
     * Disconnects the reader but keeps the controller and the singleton, unlike release.
     */
    public void cancelOperation() {
        if(this.controller != null) {
            this.controller.disconnect();
        }

    }

    public boolean isDetecting() {
        return this.controller == null?false:this.controller.isDevicePresent();
    }

    /**
     * Returns null when the controller throws.
     */
    public ReaderState getAdapterState() {
        ReaderState adapterState = null;

        try {
            adapterState = this.controller.getAdapterState();
        } catch(Exception e) {
            ErrorLogger.getInstance().log(e);
        }

        return adapterState;
    }

    public boolean isReadyToSwipe() {
        return this.controller == null?false:this.controller.isReadyToSwipe();
    }

    /**
     * Starts from "" so a failed read returns an empty serial; a null from readKsn is returned as
     * it is.
     */
    public String getSerialNumber() {
        String deviceSerialNumber = "";

        try {
            deviceSerialNumber = this.controller.readKsn();
        } catch(Exception e) {
            ErrorLogger.getInstance().log(e);
        }

        return deviceSerialNumber;
    }

    /**
     * Reads the saved code, with UNKNOWN's code as the default, and maps it through the
     * controller's code table; an unmapped code or a missing controller gives UNKNOWN, never null.
     */
    public ReaderModel loadDefaultSwiper() {
        String code = this.preferences.getString("defaultSwiper", ReaderModel.UNKNOWN.getCode());
        ReaderModel swiper = null;
        if(this.controller != null) {
            swiper = (ReaderModel)this.controller.getModelByCode().get(code);
        }

        if(swiper == null) {
            swiper = ReaderModel.UNKNOWN;
        }

        return swiper;
    }

    /**
     * Asks the controller on each call rather than reading the swiperType field; any exception,
     * including one from a missing controller, gives UNKNOWN.
     */
    public ReaderModel getSwiperType() {
        ReaderModel swiperType;
        try {
        swiperType = this.controller.getCurrentModel();
        } catch(Exception e) {
        swiperType = ReaderModel.UNKNOWN;
        ErrorLogger.getInstance().log(e);
        }
        return swiperType;
    }

    /**
     * Like the other reader callbacks below, this drops the controller argument and forwards to
     * swiperListener, doing nothing when none is registered.
     */
    @Override
    public void onCardSwipeDetected(SwiperController controller) {
        if(this.swiperListener != null) {
            this.swiperListener.onCardSwipeDetected();
        }

    }

    /**
     * Magstripe result: marks the card MSC with posEmc "0" (IC reads get "1"), splits the
     * encrypted tracks and stores the masked PAN, formatted by AccountUtil.formatCardNumber with
     * each '*' replaced by 'X'. The listener still gets the raw, unsplit EncTrack and the
     * unformatted masked PAN.
     */
    @Override
    public void onDecodeCompleted(SwiperController controller, String formatId, String plaintextKsn, String EncTrack, int track1Length, int track2Length, int track3Length, String rnd, String maskedPaneNo, String paneExpiredDate, String cardholderName) {
        this.swipeResult.setCardType(CardType.MSC);
        this.swipeResult.setPosEmc("0");
        this.swipeResult.setKsn(plaintextKsn);
        // Track 1 data, if present, precedes the encrypted tracks, separated by '@'
        String[] data = EncTrack.split("@");
        // For example, "T1@ENC" gives track1 "T1" and encTracks "ENC", while "ENC" alone gives an
        // empty track1 and encTracks "ENC".
        if(data.length == 1) {
            this.swipeResult.setEncTracks(EncTrack);
            this.swipeResult.setTrack1("");
        } else {
            this.swipeResult.setTrack1(data[0]);
            this.swipeResult.setEncTracks(data[1]);
        }

        this.swipeResult.setRnd(rnd);
        this.swipeResult.setMaskedPan(AccountUtil.formatCardNumber(maskedPaneNo).replace("*", "X"));
        if(this.swiperListener != null) {
            this.swiperListener.onDecodeCompleted(formatId, plaintextKsn, EncTrack, track1Length, track2Length, track3Length, rnd, maskedPaneNo, paneExpiredDate, cardholderName);
        }

    }

    @Override
    public void onDecodeError(SwiperController controller, DecodeError decodeError) {
        if(this.swiperListener != null) {
            this.swiperListener.onDecodeError(decodeError);
        }

    }

    @Override
    public void onDecodingStart(SwiperController controller) {
        if(this.swiperListener != null) {
            this.swiperListener.onDecodingStart();
        }

    }

    @Override
    public void onDevicePlugged(SwiperController controller) {
        if(this.swiperListener != null) {
            this.swiperListener.onDevicePlugged();
        }

    }

    /**
     * Clears the connected flag and the address, but first copies a non-empty address into
     * AppConfig.lastDeviceAddress so it outlives the unplug; an empty address leaves the earlier
     * saved one in place.
     */
    @Override
    public void onDeviceUnplugged(SwiperController controller) {
        this.deviceConnected = false;
        if(!AccountUtil.isEmpty(this.deviceAddress)) {
            AppConfig.lastDeviceAddress = this.deviceAddress;
        }

        this.deviceAddress = "";
        if(this.swiperListener != null) {
            this.swiperListener.onDeviceUnplugged();
        }

    }

    /**
     * Stores the final TLV data and the approval flag in the shared result before forwarding, so a
     * listener that reads getSwipeResult sees them.
     */
    @Override
    public void onEmvFinished(boolean approved, TlvData tlvData) {
        this.swipeResult.setCardData(tlvData);
        this.swipeResult.setTcValue(approved);
        if(this.transactionListener != null) {
            this.transactionListener.onCardResult(approved, tlvData);
        }

    }

    @Override
    public void onError(SwiperController controller, int errorCode, String errorMessage) {
        if(this.swiperListener != null) {
            this.swiperListener.onError(errorCode, errorMessage);
        }

    }

    /**
     * Not a controller override: it forwards the message to transactionListener, then, only on an
     * exact match with the literal below, marks the device disconnected and interrupts the reader.
     */
    public void onError(String errorMessage) {
        if(this.transactionListener != null) {
            this.transactionListener.onError(errorMessage);
        }

        if("设备连接失败!".equals(errorMessage)) {
            this.setDeviceConnected(false);
            this.stopCardReader();
        }

    }

    @Override
    public void onFallback(TlvData data) {
        if(this.transactionListener != null) {
            this.transactionListener.onFallback(data);
        }

    }

    @Override
    public void onInterrupted(SwiperController controller) {
        if(this.swiperListener != null) {
            this.swiperListener.onInterrupted();
        }

    }

    @Override
    public void onNoDeviceDetected(SwiperController controller) {
        if(this.swiperListener != null) {
            this.swiperListener.onNoDeviceDetected();
        }

    }

    @Override
    public void onPhysicalDeviceInserted(SwiperController controller, SwiperType swiperType) {
        if(this.swiperListener != null) {
            this.swiperListener.onPhysicalDeviceInserted(swiperType);
        }

    }

    @Override
    public void onPhysicalDeviceRemoved(SwiperController controller, SwiperType swiperType) {
        if(this.swiperListener != null) {
            this.swiperListener.onPhysicalDeviceRemoved(swiperType);
        }

    }

    /**
     * A ksnIndex of 0 stores an empty PIN; any other index rebuilds the block with
     * PinBlockBuilder.of(2) and upper-cases it. The random value then replaces the rnd set by the
     * swipe, and the listener receives the raw pinBlock, not the rebuilt one.
     */
    public void onPinInputCompleted(SwiperController controller, String random, String pinBlock, int ksnIndex) {
        if(ksnIndex == 0) {
            this.swipeResult.setPin("");
        } else {
            this.swipeResult.setPin(PinBlockBuilder.of(2).build(pinBlock).toUpperCase());
        }

        this.swipeResult.setRnd(random);
        if(this.pinInputListener != null) {
            this.pinInputListener.onPinInputCompleted(controller, random, pinBlock, ksnIndex);
        }

    }

    /**
     * IC card result: the KSN is taken from deviceAddress, which is "" unless refreshDeviceAddress
     * succeeded since the last unplug. Tracks and rnd are cleared, and the masked PAN comes from
     * data.getMaskedPan().
     */
    @Override
    public void onRequestOnline(TlvData data) {
        Log.e("onRequestOnline ", "SwiperManager");
        this.swipeResult.setCardData(data);
        this.swipeResult.setKsn(this.deviceAddress);
        this.swipeResult.setEncTracks("");
        this.swipeResult.setRnd("");
        this.swipeResult.setMaskedPan(data.getMaskedPan());
        this.swipeResult.setCardType(CardType.ICCard);
        this.swipeResult.setPosEmc("1");
        if(this.transactionListener != null) {
            // The IC flow goes on through transactionListener.onEmvStart; PIN, application
            // selection and transfer confirmation requests then come in through the methods below.
            this.transactionListener.onEmvStart(data);
        }

    }

    /**
     * These request callbacks only forward the TLV data to transactionListener and store nothing
     * in the shared result.
     */
    public void onRequestPinEntry(TlvData data) {
        if(this.transactionListener != null) {
            this.transactionListener.onPinRequest(data);
        }

    }

    public void onRequestSelectApplication(TlvData data) {
        if(this.transactionListener != null) {
            this.transactionListener.onSelectApplication(data);
        }

    }

    public void onRequestTransferConfirm(TlvData data) {
        if(this.transactionListener != null) {
            this.transactionListener.onTransferConfirm(data);
        }

    }

    public void onResetScreenCompleted(SwiperController controller) {
    }

    @Override
    public void onTimeout(SwiperController controller) {
        if(this.swiperListener != null) {
            this.swiperListener.onTimeout();
        }

    }

    @Override
    public void onWaitingForCardSwipe(SwiperController controller) {
        if(this.swiperListener != null) {
            this.swiperListener.onWaitingForCardSwipe();
        }

    }

    /**
     * Goes to pinInputListener, not swiperListener, and passes the controller along.
     */
    public void onWaitingForPinEnter(SwiperController controller) {
        if(this.pinInputListener != null) {
            this.pinInputListener.onWaitingForPinEnter(controller);
        }

    }
}
