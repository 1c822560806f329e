package com.fenvetix.cashier.connection;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.b.device.tlv.TlvData;
import com.b.device.tlv.TlvRequest;
import com.fenvetix.android.swiper.DecodeError;
import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.SwiperController;
import com.fenvetix.android.swiper.SwiperType;
import com.fenvetix.cashier.bluetooth.search.BluetoothSearchPresenter;
import com.fenvetix.cashier.bluetooth.search.contract.ViewCallback;
import com.fenvetix.cashier.keys.swiper.PinInputListener;
import com.fenvetix.cashier.keys.swiper.SwiperCallback;
import com.fenvetix.cashier.keys.swiper.SwiperListener;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.util.AccountUtil;

/**
 * One reader session of a payment page: it opens the shared SwiperManager, hears the reader through it and tells the
 * page (its ProcessCallback) on the main thread what happened: the device's steps as DeviceEvents, a swiped card's end
 * once its PIN is in, a chip card's request for the online step and its result.
 */
public class SwiperManagerHandler implements SwiperListener, SwiperCallback, PinInputListener {
    ProcessCallback listener;
    SwiperManager swiperManager;
    DeviceEvent lastEvent;
    boolean active;
    /** Set once the page starts detection: a plugging is told to the page only from then on. */
    private boolean detecting;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    /** The search and connection of the audio reader, made when the session first needs it. */
    private SwiperConnector connector;

    public SwiperManagerHandler(Context context) {
        this.context = context;
        swiperManager = SwiperManager.getInstance(context);
        swiperManager.setSwiperListener(this);
        swiperManager.setTransactionListener(this);
        swiperManager.setPinInputListener(this);
        active = true;
    }

    public void setListener(ProcessCallback listener) {
        this.listener = listener;
    }

    static void postEvent(SwiperManagerHandler session, DeviceEvent event) {
        session.handler.post(new ProcessEventTask(session, event));
    }

    void setConnected(boolean connected) {
        swiperManager.setDeviceConnected(connected);
    }

    /**
     * Reports the reader as plugged when it is there; otherwise its plugging is reported when it comes. A Bluetooth
     * reader (the default model) is searched for and connected first; its connection is reported as plugged. So is the
     * audio reader (the default model QV30E), whose connector waits for it on the headset jack.
     */
    public void startDetection() {
        detecting = true;
        if (swiperManager.loadDefaultSwiper() == ReaderModel.QV30E_BLUETOOTH) {
            new BluetoothSearchPresenter(context, new BluetoothSearchCallback(this)).startSearch();
            return;
        }
        if (swiperManager.loadDefaultSwiper() == ReaderModel.QV30E) {
            connectAudio();
            return;
        }
        swiperManager.startDetection();
        if (swiperManager.isDetecting()) {
            setConnected(true);
            postEvent(this, DeviceEvent.DEVICE_PLUGGED);
        }
    }

    /** Starts a read of the card for this amount (yuan). */
    public void startSwipe(String amount) {
        swiperManager.startSwiping(amount);
    }

    /**
     * A chip card's second issuance: the host's answer (0 approved, 1 declined, as the kernel's flag), the field 55 the
     * host sent back and its authorisation code go to the card, which answers with its result (onCardResult).
     */
    public void secondIssuance(boolean approved, String icc55, String authcode) {
        TlvRequest request = new TlvRequest();
        request.setResponse(new byte[]{(byte) (approved ? 0 : 1)});
        // Neither is there when the request to the host failed.
        request.setPayload(icc55 == null ? null : icc55.getBytes());
        request.setHeader(authcode == null ? null : authcode.getBytes());
        swiperManager.sendRequest(request);
    }

    /** Starts the business's read of a card; type "1" (收款, the only one asked for) reads for this amount. */
    public void startTransaction(String type, String amount) {
        startSwipe(amount);
    }

    /** Asks the reader for the PIN again. */
    public void retryPinInput() {
        swiperManager.startPinPad();
    }

    /** Starts a read of the card whose balance is asked: no amount. */
    public void startBalanceQuery() {
        swiperManager.startCardReader();
    }

    /** Tells a chip card how its online step ended, with no issuer data. */
    public void completeIcTransaction(boolean success) {
        secondIssuance(success, null, null);
    }

    /** Stops the reader's read, and lets the shared SwiperManager go. */
    public void release() {
        handler.post(new ShutdownTask(this));
        active = false;
        if (connector != null) {
            connector.release();
        }
        new Thread(new ReleaseTask(this)).start();
    }

    private void post(Runnable step) {
        if (active) {
            handler.post(step);
        }
    }

    /**
     * The reader's plugging; before startDetection it is not told (startDetection tells a reader that is there), and
     * once startDetection has reported it, the controller's report of it is the same one. A report that comes after its
     * reader went (another model was opened meanwhile) is dropped.
     */
    public void onDevicePlugged() {
        if (!detecting || swiperManager.isDeviceConnected() || !swiperManager.isDetecting()) {
            return;
        }
        setConnected(true);
        postEvent(this, DeviceEvent.DEVICE_PLUGGED);
    }

    public void onDeviceUnplugged() {
        new UnplugTask(this).run();
    }

    public void onWaitingForCardSwipe() {
        postEvent(this, DeviceEvent.WAITING_FOR_CARD_SWIPE);
    }

    public void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
            int track3Length, String randomNumber, String maskedPAN, String expiryDate, String cardholderName) {
    }

    public void onWaitingForPinEnter(SwiperController controller) {
        postEvent(this, DeviceEvent.WAITING_FOR_PIN_INPUT);
    }

    /** A swiped card is read once its PIN is in. */
    public void onPinInputCompleted(SwiperController controller, String random, String pinBlock, int ksnIndex) {
        post(new Runnable() {
            public void run() {
                listener.onMscProcessEnd(swiperManager.getSwipeResult());
            }
        });
    }

    public void onTimeout() {
        postEvent(this, DeviceEvent.SWIPE_TIMEOUT);
    }

    public void onError(int errorState, final String errorMessage) {
        onError(errorMessage);
    }

    public void onDecodeError(DecodeError error) {
        onError("刷卡失败,请重新刷卡");
    }

    public void onError(final String message) {
        post(new Runnable() {
            public void run() {
                listener.onNotifyFinish(message);
            }
        });
    }

    public void onNoDeviceDetected() {
    }

    /** A reader on the headset jack (a headset with a microphone) is connected and checked. */
    public void onPhysicalDeviceInserted(SwiperType readerType) {
        if (readerType == SwiperType.AUDIO) {
            connectAudio();
        }
    }

    /**
     * The connector searches for the reader, connects it and checks it on the server; a checked reader is told to the
     * page as plugged, and a search the user gives up ends the page. Its prompt to plug the reader in goes once the
     * reader is there.
     */
    private void connectAudio() {
        if (connector == null) {
            connector = new SwiperConnector(context);
            connector.setListener(new SearchListener() {
                public void onConnectionState(SearchState state) {
                }

                public void swipeTypeValidated() {
                    postEvent(SwiperManagerHandler.this, DeviceEvent.DEVICE_PLUGGED);
                }

                public void notifyFinish() {
                    ((Activity) context).finish();
                }
            });
        }
        connector.dismissDialog();
        connector.connect();
    }

    public void onPhysicalDeviceRemoved(SwiperType readerType) {
    }

    public void onCardSwipeDetected() {
    }

    public void onDecodingStart() {
    }

    public void onInterrupted() {
    }

    public void onCardReadStopped() {
    }

    /** A chip card's result after the second issuance: its TC goes up next. */
    public void onCardResult(boolean success, TlvData cardData) {
        post(new Runnable() {
            public void run() {
                listener.requestUploadTc(swiperManager.getSwipeResult());
            }
        });
    }

    public void onSelectApplication(TlvData cardData) {
    }

    public void onTransferConfirm(TlvData cardData) {
    }

    public void onPinRequest(TlvData cardData) {
    }

    /** A chip card asks for the online step: its field 55 goes to the server. */
    public void onEmvStart(TlvData cardData) {
        post(new Runnable() {
            public void run() {
                listener.onRequestUploadIC55(swiperManager.getSwipeResult());
            }
        });
    }

    public void onFallback(TlvData cardData) {
    }

    /**
     * Forwards view callbacks to the handler. Finishing counts as DEVICE_PLUGGED, and each state
     * change is logged, then forwarded unchanged.
     */
    static class BluetoothSearchCallback implements ViewCallback
    {

        final SwiperManagerHandler session;

        BluetoothSearchCallback(SwiperManagerHandler swiperManagerHandler)
        {
            session = swiperManagerHandler;
        }

        @Override
        public void onFinish()
        {
            SwiperManagerHandler.postEvent(session, DeviceEvent.DEVICE_PLUGGED);
        }

        @Override
        public void onStateChange(DeviceEvent deviceevent) {
            Log.e(getClass().getName(), "Connection State" + deviceevent);
            SwiperManagerHandler.postEvent(session, deviceevent);
        }
    }

    /**
     * Releases the shared SwiperManager; exceptions go to AccountUtil.handleException, so none escape
     * run().
     */
    static class ReleaseTask implements Runnable
    {

        final SwiperManagerHandler session;

        ReleaseTask(SwiperManagerHandler swiperManagerHandler)
        {
            session = swiperManagerHandler;
        }

        @Override
        public void run()
        {
            try
            {
                SwiperManager.release();
            }
            catch(Exception exception)
            {
                AccountUtil.handleException(exception);
            }
        }
    }

    /**
     * Delivers one event with the manager's current swipe result, then records it as lastEvent even
     * when no listener is set.
     */
    static class ProcessEventTask
        implements Runnable
    {
        final SwiperManagerHandler session;
        private final DeviceEvent event;

        ProcessEventTask(SwiperManagerHandler swiperManagerHandler, DeviceEvent deviceevent)
        {
            session = swiperManagerHandler;
            event = deviceevent;
        }

        @Override
        public void run()
        {
            if(session.listener != null)
            {
                ProcessCallback processcallback = session.listener;
                DeviceEvent deviceevent = event;
                SwiperManagerHandler handler = session;
                processcallback.onProcessEvent(deviceevent, handler.swiperManager.getSwipeResult());
            }
            session.lastEvent = event;
        }
    }

    /**
     * Acts only while the session is active and a device is connected. For Bluetooth or USB, lastEvent
     * chooses an extra step before shutdownReader: stop detection while waiting for a swipe, start it
     * while waiting for PIN, or mark disconnected on REQUEST_SEC_ISS.
     */
    static class ShutdownTask implements Runnable
    {

        final SwiperManagerHandler session;

        ShutdownTask(SwiperManagerHandler swiperManagerHandler)
        {
            session = swiperManagerHandler;
        }

        @Override
        public void run()
        {
            if(session.active && session.swiperManager.isDeviceConnected())
            {
                if(session.swiperManager.isBluetoothOrUsb())
                {
                    if(session.lastEvent == DeviceEvent.WAITING_FOR_CARD_SWIPE)
                        session.swiperManager.stopDetection();
                    if(session.lastEvent == DeviceEvent.WAITING_FOR_PIN_INPUT)
                        session.swiperManager.startDetection();
                    if(session.lastEvent == DeviceEvent.REQUEST_SEC_ISS)
                        session.setConnected(false);
                }
                session.swiperManager.shutdownReader();
            }
        }
    }

    /**
     * Marks the device disconnected before cancelling the operation. An exception from either step is
     * printed and not rethrown.
     */
    static class UnplugTask implements Runnable
    {

        final SwiperManagerHandler session;

        UnplugTask(SwiperManagerHandler swiperManagerHandler)
        {
            session = swiperManagerHandler;
        }

        @Override
        public void run()
        {
            try
            {
                session.swiperManager.setDeviceConnected(false);
                session.swiperManager.cancelOperation();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }
}
