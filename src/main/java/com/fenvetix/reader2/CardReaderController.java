/*
 * Drives a card reader device, with one thread per task (ReadTask, PinInputThread,
 * EmvIssuanceThread). Each thread connects through connectDevice, then runs a card read, PIN entry
 * or second issuance against modules opened from the device. readCard waits for the reader, then
 * either reads a swiped card's tracks or starts an EMV transaction for a chip card, whose later
 * events flow through EmvListener. Callers must store transaction parameters with setTransParam
 * before each read, because readCard consumes and clears them. Results and errors reach the UI as
 * Runnables posted to a main-looper Handler, and the error text is left in errorMessage.
 */
package com.fenvetix.reader2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.b.c.emv.EmvKernel;
import com.b.device.DeviceManager;
import com.b.device.DeviceModule;
import com.b.device.DefaultSdkException;
import com.b.device.ManagerFactory;
import com.b.device.card.length.LengthProvider;
import com.b.device.card.read.CardReadOperation;
import com.b.device.card.read.CardReadResult;
import com.b.device.card.status.CardReadFactory;
import com.b.device.card.status.CardReadOutcome;
import com.b.device.card.status.CardReadStatus;
import com.b.device.card.status.DisplayMode;
import com.b.device.card.status.TrackNumber;
import com.b.device.config.ModuleConfig;
import com.b.device.log.Logger;
import com.b.device.log.LoggerFactory;
import com.b.device.pin.PinEntryTask;
import com.b.device.result.ResultMarker;
import com.b.device.tlv.EmvTransController;
import com.b.device.tlv.TlvRequest;
import com.b.device.token.TokenProvider;
import com.possdk.device.util.ByteUtils;
import com.possdk.connection.audio.AudioConfig;
import com.possdk.connection.bluetooth.BluetoothConfig;
import com.possdk.connection.usb.UsbConfig;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CardReaderController {

	/**
	 * Timeout, in seconds, for both the card reader's start call and PIN entry.
	 */
	private static final Integer TIMEOUT_SECONDS = Integer.valueOf(60);
	/**
	 * Keys for setTransParam: 1 and 2 carry a transaction-type string, 3 a full-screen text, 4 and
	 * 5 EMV Integers, and 6 the force-online Boolean.
	 */
	private static final Integer KEY_TYPE_PRIMARY = Integer.valueOf(1);
	private static final Integer KEY_TYPE_SECONDARY = Integer.valueOf(2);
	private static final Integer KEY_DISPLAY_MSG = Integer.valueOf(3);
	private static final Integer KEY_EMV_TRANS_TYPE = Integer.valueOf(4);
	private static final Integer KEY_EMV_SUB_TYPE = Integer.valueOf(5);
	private static final Integer KEY_FORCE_ONLINE = Integer.valueOf(6);

	/**
	 * Accepts any text containing btaddr: followed by at least one letter, digit, dash or colon;
	 * setBtAddress then keeps everything after the first seven characters.
	 */
	private static final Pattern BT_ADDRESS_PATTERN = Pattern
			.compile("btaddr:([A-Za-z0-9\\-\\:])");

	EmvCallback emvCallback;
	TransactionListener emvListener;
	private SwipeResult swipeResult;
	private String track2Data;
	private String track3Data;
	/**
	 * Set true only in readCard's chip-card branch, and reset to false at the start of each read
	 * and by resetReader.
	 */
	private Boolean icCardMode;
	private Integer emvTransType;
	private Integer emvSubType;
	private Boolean emvForceOnline;
	/**
	 * Worker threads that resetReader interrupts and then forgets.
	 */
	private Thread readerThread;
	private Thread pinThread;
	private Thread emvThread;
	private DecodeError decodeError;
	/**
	 * Text for the latest failure, set just before each onError post so the handler can read it.
	 */
	String errorMessage;
	private ReaderState readerState;
	private ConnectState connectState;
	/**
	 * Guards connectState and device across connectDevice and releaseDevice.
	 */
	private final Object connectLock = new Object();
	private ConnectType connectType;
	/**
	 * Bound to the main looper, so every notification Runnable runs on the main thread.
	 */
	Handler handler;
	Runnable onError;
	Runnable onCancel;
	private Context context;
	private Runnable onConnected;
	private Runnable onRecording;
	private Runnable onPinStart;
	private Runnable onDeviceException;
	private Runnable onSwipeSuccess;
	private Runnable onSwipeFailed;
	private Runnable onDecoding;
	private Runnable onCardRead;
	private String btAddress;
	private DeviceManager device;
	private ManagerFactory deviceFactory;
	private Logger logger;
	EmvTransController emvController;
	/**
	 * Raw map from Integer keys to values, filled by setTransParam and emptied by readCard.
	 */
	private Map transParams;

	/**
	 * A reader on the given connection; chip-card (EMV) events, online requests included, go to emvCallback
	 * while it is set. The device itself is the vendor's (deviceFactory), which the repository does not hold: connecting fails
	 * and is reported as "设备连接失败!".
	 */
	public CardReaderController(Context context, ConnectType connectType, EmvCallback emvCallback,
			TransactionListener emvListener) {
		this.context = context;
		this.connectType = connectType;
		this.emvCallback = emvCallback;
		this.emvListener = emvListener;
		this.handler = new Handler(Looper.getMainLooper());
		this.logger = LoggerFactory.getLogger(CardReaderController.class);
		// Starting disconnected lets the first connectDevice call go ahead.
		this.connectState = ConnectState.STATE_DISCONNECTED;
		this.readerState = ReaderState.STATE_IDLE;
		this.transParams = new HashMap();
	}

	/**
	 * Runs on the reader thread after connectDevice. It validates the amount, opens the card
	 * reader, consumes the stored parameters, starts the read and blocks until the waiter is
	 * released. It then branches on the first returned module: a swipe is decoded into
	 * swipeResult, and a chip card starts an EMV transaction.
	 */
	final void readCard(String amount, DeviceModule[] modules) {
		this.icCardMode = Boolean.valueOf(false);
		BigDecimal amountValue = null;
		// A null or blank amount is allowed and leaves amountValue null.
		if ((amount != null) && (!amount.trim().equals(""))) {
			// Plain decimal with no leading zero and at most two fractional digits: 12.5 and 0.05
			// pass, while 012, 1. and 1.234 fail. The untrimmed text is matched, so surrounding
			// spaces also fail.
			Pattern pattern = Pattern.compile("^([1-9]\\d*|0)(\\.\\d{1,2})?$");
			Matcher matcher = pattern.matcher(amount);
			if (!matcher.matches()) {
				this.errorMessage = "金额输入有误!";
				this.handler.post(this.onError);
				return;
			}
			amountValue = new BigDecimal(amount.trim());
		}

		CardReadOperation cardReader = (CardReadOperation) this.device
				.openModule(DeviceModule.COMMON_CARDREADER);
		if (cardReader == null) {
			this.errorMessage = "开启读卡器失败!";
			this.handler.post(this.onError);
			return;
		}
		this.readerState = ReaderState.STATE_RECORDING;
		this.handler.post(this.onRecording);

		CardReadWaiter waiter = new CardReadWaiter(this);
		// Without stored parameters the read stops with an error before the reader is started.
		if (this.transParams.isEmpty()) {
			this.errorMessage = "交易信息未设置!";
			this.handler.post(this.onError);
			return;
		}
		DisplayMode displayMode = null;
		String fullScreenMessage = null;
		String transName = null;
		// a transaction type key gives the default message, the display key a full-screen text
		for (Integer key : (Set<Integer>) this.transParams.keySet()) {
			// Boxed keys are compared by identity; this matches because keys autoboxed through
			// Integer.valueOf for small values are the same cached objects as the constants.
			if (key != KEY_TYPE_PRIMARY && key != KEY_TYPE_SECONDARY) {
				if (key == KEY_DISPLAY_MSG) {
					fullScreenMessage = (String) this.transParams.get(key);
					displayMode = DisplayMode.FULLSCREEN_MSG;
				}
				continue;
			}
			String typeValue = (String) this.transParams.get(key);
			// Type codes 1, 2 and 3 map to fixed Chinese labels, and any other string is shown as
			// given; if both type keys are present, whichever the map iterates last wins.
			if (typeValue.equals("1")) {
				transName = "收款";
			} else if (typeValue.equals("2")) {
				transName = "交易撤销";
			} else if (typeValue.equals("3")) {
				transName = "余额查询";
			} else {
				transName = typeValue;
			}
			// displayMode follows the last relevant key iterated, while transName and
			// fullScreenMessage both stay set.
			displayMode = DisplayMode.DEFAULT_MSG;
		}
		// The EMV values may be absent at this point; only the chip-card branch requires them.
		this.emvTransType = ((Integer) this.transParams.get(KEY_EMV_TRANS_TYPE));

		this.emvSubType = ((Integer) this.transParams.get(KEY_EMV_SUB_TYPE));

		this.emvForceOnline = ((Boolean) this.transParams.get(KEY_FORCE_ONLINE));

		// Clearing makes each read consume its parameters, so a retry needs setTransParam again.
		this.transParams.clear();
		try {
			cardReader.start(
					modules,
					TIMEOUT_SECONDS.intValue(),
					TimeUnit.SECONDS,
					displayMode,
					transName,
					amountValue,
					fullScreenMessage,
					waiter);

			// Blocks this thread until the waiter is released; resetReader interrupts the thread,
			// which lands in the InterruptedException branch and posts onCancel.
			waiter.waitReady();
		} catch (Exception e) {
			// Every failure cancels the reader before it is classified.
			cardReader.cancel();
			if ((e instanceof DefaultSdkException)) {
				this.handler.post(this.onDeviceException);
				return;
			}
			if ((e instanceof InterruptedException)) {
				this.handler.post(this.onCancel);
				return;
			}
			this.errorMessage = "打开读卡器失败!";
			this.handler.post(this.onError);

			return;
		}

		// A released waiter with no result counts as a failure to open the reader.
		ResultMarker resultMarker = waiter.result;
		if (resultMarker == null) {
			this.errorMessage = "打开读卡器失败!";
			this.handler.post(this.onError);

			return;
		}

		// The switch below uses only the first entry of these modules.
		DeviceModule[] readModules = ((CardReadResult) resultMarker).getModules();

		// Checks run in order: device fault, then user cancel or no module, then general failure.
		if ((((CardReadResult) resultMarker).getCause() != null)
				&& ((((CardReadResult) resultMarker).getCause() instanceof DefaultSdkException))) {
			this.handler.post(this.onDeviceException);
			return;
		}
		// A missing or empty module list is treated the same as a user cancel.
		if ((((CardReadResult) resultMarker).isUserCanceled())
				|| (readModules == null)
				|| (readModules.length <= 0)) {
			this.handler.post(this.onCancel);
			return;
		}
		if (!((CardReadResult) resultMarker).isSuccess()) {
			this.errorMessage = "打开读卡器失败!";
			this.handler.post(this.onError);

			return;
		}
		// onCardRead is posted before the card data is read, so its handler cannot rely on
		// swipeResult yet.
		this.handler.post(this.onCardRead);

		// get cardInfo
		switch (readModules[0]) {
		case COMMON_SWIPER:
			
			// Reads tracks one to three with the fixed byte parameters below.
			CardReadFactory swiper = (CardReadFactory) this.device
					.openModule(DeviceModule.COMMON_SWIPER);
			CardReadOutcome outcome;
			try {
				outcome = swiper.read(
						new TrackNumber[] { TrackNumber.READ_FIRST_TRACK,
								TrackNumber.READ_SECOND_TRACK,
								TrackNumber.READ_THIRD_TRACK }, new byte[] {
								0, 0, 0, -1, -1, -1, -1, -1, 0, 0 });

			} catch (Exception e) {
				if ((e instanceof DefaultSdkException)) {
					this.handler.post(this.onDeviceException);
					return;
				}
				this.errorMessage = "读取磁条卡信息失败!";
				this.handler.post(this.onError);

				return;
			}

			// Decoding is announced whatever the read status turns out to be.
			this.readerState = ReaderState.STATE_DECODING;
			this.handler.post(this.onDecoding);
			if (outcome.getStatus() == CardReadStatus.SUCCESS) {
				this.swipeResult = new SwipeResult();
				// getSecurityKey goes through ensureConnected, whose connectDevice call only logs
				// a warning here because the state is already connected.
				this.swipeResult.setTrack1(getSecurityKey());
				this.swipeResult.setTrack2(ByteUtils.toHex(outcome
						.getTrack2()));
				// A missing track 3 leaves track3 as an empty string rather than null.
				if(outcome.getTrack3() != null) {
					this.swipeResult.setTrack3(ByteUtils.toHex(outcome.getTrack3()));
				} else {
					this.swipeResult.setTrack3("");
				}
				this.swipeResult.setEncryptType(outcome
						.getEncryptType());
				this.swipeResult.setKeyIndex(outcome
						.getKeyIndex());
				this.swipeResult.setPinStatus(outcome
						.getPinStatus());
				this.swipeResult.setSerialNumber(ByteUtils.toHex(outcome.getSerialNumber()));
				this.swipeResult.setKsn(outcome.getKsn());
				this.swipeResult.setPinBlock(outcome.getPinBlock());
				// The getTrack2Data and getTrack3Data strings are kept on the controller, apart
				// from swipeResult.
				this.track2Data = outcome.getTrack2Data();
				this.track3Data = outcome.getTrack3Data();
				this.handler.post(this.onSwipeSuccess);
			} else {
				this.decodeError = DecodeError.DECODE_SWIPE_FAIL;
				this.handler.post(this.onSwipeFailed);
			}
			break;

		case COMMON_ICCARD:
			this.icCardMode = Boolean.valueOf(true);

			// Each chip read creates a new EMV transaction, replacing the controller that startEmv
			// and second issuance use.
			this.emvController = ((EmvKernel) this.device
					.openModule(DeviceModule.COMMON_EMV))
					.newTransaction(new EmvListener(this));

			// All three EMV parameters (keys 4, 5 and 6) must have come through setTransParam for
			// this read.
			if ((this.emvTransType == null) || (this.emvSubType == null)
					|| (this.emvForceOnline == null)) {
				this.errorMessage = "ic卡交易请先设置交易类型!";
				this.handler.post(this.onError);
				return;
			}

			// Later progress arrives asynchronously through EmvListener, not as a return value.
			this.emvController.startTransaction(this.emvTransType.intValue(),
					this.emvSubType.intValue(), amountValue,
					this.emvForceOnline.booleanValue());
			break;
		// Any first module other than the swiper or chip reader ends with an unsupported-type
		// error.
		default:
			this.errorMessage = "不支持的刷卡类型!";
			this.handler.post(this.onError);

			break;
		}
	}

	/**
	 * Tears down under connectLock: it stops worker threads through resetReader and closes an open
	 * device. It always ends disconnected with device null, even when either step throws.
	 */
	private void releaseDevice() {
		synchronized (connectLock) {
			try {
				resetReader();
			} catch (Exception e) {
				logger.info("stopCSwiper failed", e);
			} finally {
				try {
					if (device != null && device.isOpen()) {
						device.close();
					}
					device = null;
				} catch (Exception e) {
					logger.info("failed to destroy bt device!", e);
				} finally {
					device = null;
					connectState = ConnectState.STATE_DISCONNECTED;
				}
			}
		}
	}

	/**
	 * Builds the transport config for connectType and creates the device under connectLock. It
	 * returns early unless disconnected, so each worker thread can call it before its task and
	 * only the first call connects.
	 */
	final void connectDevice() throws Exception {
		synchronized (this.connectLock) {
			if (ConnectState.STATE_DISCONNECTED != this.connectState) {
				logger.warn("illegal bt state to connect!"
						+ this.connectState);
				return;
			}
			ModuleConfig config = null;
			try {
				switch (connectType) {
				case BLUETOOTH:
					// Bluetooth needs setBtAddress first; a missing address posts an error and
					// returns without throwing, leaving the state disconnected.
					if (btAddress == null) {
						errorMessage = "请先设置蓝牙地址";
						handler.post(onError);
						return;
					}

					BluetoothConfig btConfig = new BluetoothConfig(btAddress);
					btConfig.setEnabled(true);
					config = btConfig;
					break;
				case AUDIO:
					AudioConfig audioConfig = new AudioConfig(
							new AudioDeviceListener(this));
					config = audioConfig;
					break;
				case USB:
					UsbConfig usbConfig = new UsbConfig(new UsbDeviceListener(
							this));
					config = usbConfig;
					break;
				default:
					throw new RuntimeException("错误的连接方式");
				}
				// The state becomes connected only after create returns; an exception from create
				// leaves it disconnected through the catch below.
				device = deviceFactory.create(context, config,
						new ConnectListener(this));
				logger.debug("connect to bt device success!" + btAddress);
				this.connectState = ConnectState.STATE_CONNECTED;

				// A failed post is only logged, and the device stays connected.
				try {
					handler.post(onConnected);
				} catch (Exception e) {
					logger
							.error("notify onDeviceConnected event failed!", e);
				}
			} catch (Throwable e) {
				logger.error(
						"connect to " + connectType + " device failed!", e);
				// Throwable is caught so that errors also reset the state before being rethrown
				// with their own type, letting a later call try again.
				this.connectState = ConnectState.STATE_DISCONNECTED;
				if (e instanceof Exception)
					throw ((Exception) e);
				if (e instanceof Error) {
					throw ((Error) e);
				}
			}

		}
	}

	/**
	 * Connects on the calling thread for the public control methods, turning a failure into an
	 * onError post instead of an exception.
	 */
	private void ensureConnected() {
		try {
			connectDevice();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = "设备连接失败!";
			handler.post(onError);
		}
	}

	/**
	 * Starts PIN entry with the shared 60-second timeout; results go to PinListener, and a device
	 * fault posts onDeviceException instead of onError.
	 */
	final void inputPin() {
		handler.post(onPinStart);
		PinEntryTask pinTask = (PinEntryTask) device
				.openModule(DeviceModule.COMMON_PININPUT);
		try {
			pinTask.start(12, TIMEOUT_SECONDS.intValue(), TimeUnit.SECONDS,
					new PinListener(this));
		} catch (Exception e) {
			if ((e instanceof DefaultSdkException)) {
				handler.post(onDeviceException);
				return;
			}
			errorMessage = "密码输入失败!";
			handler.post(onError);
		}

	}

	public void disconnect() {
		releaseDevice();
	}

	/**
	 * Each call starts a new thread and overwrites emvThread, so resetReader interrupts only the
	 * latest one.
	 */
	public void startSecondIssuance(TlvRequest emvSecondRequest) {
		this.emvThread = new EmvIssuanceThread(this, emvSecondRequest);
		this.emvThread.start();
	}
	/**
	 * Same as above for readerThread: a second call leaves the first thread running untracked.
	 */
	public void startReading(String transAmount, DeviceModule[] readers) {
		this.readerThread = new Thread(new ReadTask(this, transAmount, readers));

		this.readerThread.start();
	}

	/**
	 * Always throws, as does isAvailable.
	 */
	public void setPinBypass(boolean bypass) {
		throw new UnsupportedOperationException("not support this application yet!");
	}

	/**
	 * Stores the value only when its type fits the key: keys 1 to 3 need a String, 4 and 5 an
	 * Integer, 6 a Boolean, and other keys take anything. For example, (4, 9) is stored, while (4,
	 * "9") returns false and leaves the map unchanged. A later call with the same key replaces the
	 * earlier value.
	 */
	public boolean setTransParam(int key, Object value) {
		boolean stored = false;

		boolean notTextKey = (key != KEY_TYPE_PRIMARY.intValue())
				&& (key != KEY_TYPE_SECONDARY.intValue())
				&& (key != KEY_DISPLAY_MSG.intValue());
		if (((notTextKey) || ((value instanceof String)))
				&& ((key != KEY_EMV_TRANS_TYPE.intValue()) && (key != KEY_EMV_SUB_TYPE
						.intValue()) || ((value instanceof Integer)))) {
			boolean forceOnlineKey = key == KEY_FORCE_ONLINE.intValue();
			if ((!forceOnlineKey) || ((value instanceof Boolean))) {
				this.transParams.put(key, value);
				stored = true;
			}
		}

		return stored;
	}

	/**
	 * Takes exactly one string, and any other length throws IllegalArgumentException. For example,
	 * "btaddr:00:11:22" stores "00:11:22"; text without the prefix logs an error and returns
	 * false.
	 */
	public boolean setBtAddress(String[] params) {
		boolean succ = false;
		if (params.length != 1) {
			throw new IllegalArgumentException(
					"params length should be 1!");
		}

		Matcher matcher = BT_ADDRESS_PATTERN.matcher(params[0]);
		if (!matcher.find()) {
			logger.error("illegal format:" + params[0]);
		} else {
			this.btAddress = params[0].substring(7);
			succ = true;
		}
		return succ;
	}

	/**
	 * Sends the issuance flag to the transaction that readCard's chip branch created, and posts an
	 * error when there is none.
	 */
	public void startEmv(boolean isFirstIssuance) {
		ensureConnected();
		if (this.emvController == null) {
			errorMessage = "EmvTransController is null!";
			handler.post(onError);
			return;
		}
		this.emvController.sendFlag(isFirstIssuance);
	}

	public boolean isAvailable() {
		throw new UnsupportedOperationException("not support this application yet!");
	}

	/**
	 * Connects first, then resets: worker threads are interrupted and the device gets its reset
	 * command.
	 */
	public void cancel() {
		ensureConnected();
		resetReader();
	}

	/**
	 * Reads the token from the device's security module, and returns null when no device exists
	 * after the connect attempt.
	 */
	public String getSecurityKey() {
		ensureConnected();
		if (device == null) {
			return null;
		}
		TokenProvider provider = (TokenProvider) device
				.openModule(DeviceModule.COMMON_SECURITY);

		return provider.getToken().getToken();
	}

	/**
	 * Interrupting the reader thread wakes it from CardReadWaiter.waitReady, which readCard turns
	 * into an onCancel post.
	 */
	public void resetReader() {
		if (this.readerThread != null) {
			this.readerThread.interrupt();
			this.readerThread = null;
		}
		if (this.pinThread != null) {
			this.pinThread.interrupt();
			this.pinThread = null;
		}
		if (this.emvThread != null) {
			this.emvThread.interrupt();
			this.emvThread = null;
		}

		readerState = ReaderState.STATE_IDLE;
		icCardMode = Boolean.valueOf(false);
		// The reset is sent as a getLength call on the device-manager module, and a failure is
		// only logged at debug level.
		if (this.device != null && this.device.isOpen()) {
			try {
				LengthProvider cancelCommand = (LengthProvider) this.device
						.openModule(DeviceModule.COMMON_DEVICEMANAGER);
				cancelCommand.getLength();
			} catch (Exception e) {
				logger.debug("reset command is unuseful!");
			}
		}
	}

	/**
	 * Like the other start methods, this overwrites pinThread on each call.
	 */
	public void startPinInput() {
		this.pinThread = new PinInputThread(this);
		this.pinThread.start();
	}

	/**
	 * Returns quietly when no device exists after the connect attempt; cancelCardRead does the
	 * same.
	 */
	public void cancelPinInput() {
		ensureConnected();
		if (device == null) {
			return;
		}
		PinEntryTask pinTask = (PinEntryTask) device
				.openModule(DeviceModule.COMMON_PININPUT);
		pinTask.cancel();
	}

	public void cancelCardRead() {
		ensureConnected();
		if (device == null) {
			return;
		}

		CardReadOperation cardReader = (CardReadOperation) device
				.openModule(DeviceModule.COMMON_CARDREADER);
		cardReader.cancel();

	}

	/**
	 * Reflects connectState only; the field is not refreshed from the device here.
	 */
	public boolean isConnected() {
		return ConnectState.STATE_CONNECTED == this.connectState;
	}

	/**
	 * Gives the same token as getSecurityKey, including its connect attempt and null result.
	 */
	public String getKey() {
		return getSecurityKey();
	}

}
