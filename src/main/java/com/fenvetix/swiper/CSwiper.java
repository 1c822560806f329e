/*
 * Drives a card reader session. start moves from idle to waiting, notifies the listener and
 * enqueues message 0x04 for the handler. stop interrupts the shared static reader thread, sets
 * SwiperUtils.stopped, returns to idle and enqueues 0x07. getKsn and pollReady each advance the
 * shared SwiperUtils.sequence before querying, and reset powers the Uart off and zeroes that
 * counter.
 */
package com.fenvetix.swiper;

import android.os.Handler;

import com.fenvetix.swiper.message.Message;
import com.fenvetix.swiper.message.MessageQueue;
import com.fenvetix.swiper.util.Logger;
import com.fenvetix.swiper.util.SwiperUtils;
import com.uart.jnilib.Uart;

public class CSwiper {

	private String tag;
	private Logger logger;

	private boolean initialized;
	private CSwiperStateChangedListener listener;
	private CSwiperState state;

	Handler handler;

	public static Thread readerThread;

	/**
	 * The reader on the phone's UART (LKLMobile); it reports to the listener. Its commands go to the handler, which
	 * stays unset: the UART side is not in the repository (see SwiperUtils), so they go nowhere.
	 */
	public CSwiper(CSwiperStateChangedListener listener) {
		this.listener = listener;
		this.tag = CSwiper.class.getSimpleName();
		this.logger = Logger.getInstance();
		this.state = CSwiperState.STATE_IDLE;
		this.initialized = true;
	}

	public void release() {
	}

	/**
	 * Throws if the listener is null or the state is not idle, so calling start twice without stop
	 * fails.
	 */
	public void start() throws CSwiperException {
		if (null == listener) {
			throw new NullPointerException(
					"CSwiperStateChangedListener should not be null");
		}
		if (CSwiperState.STATE_IDLE != state) {
			throw new CSwiperException(this, "Cswiper had been started!");
		}
		state = CSwiperState.STATE_WAITING_FOR_DEVICE;
		listener.onWaitingForDevice();
		Message msg = new Message(0x04, null, handler);
		MessageQueue.getInstance().enqueue(msg);
	}

	/**
	 * A repeat call skips the interrupt because readerThread was cleared, but it still enqueues
	 * another 0x07 message.
	 */
	public void stop() {
		if (readerThread != null) {
			readerThread.interrupt();
			readerThread = null;
			logger.log(tag, "等待刷卡的线程停掉");
		}
		SwiperUtils.stopped = true;
		state = CSwiperState.STATE_IDLE;
		Message msg = new Message(0x07, null, handler);
		MessageQueue.getInstance().enqueue(msg);
	}

	public void reset() {
		Uart.close();
		Uart.PowerOff();
		SwiperUtils.sequence = 0;
	}

	public String getKsn() {
		synchronized (this) {
			while (!initialized) {
				try {
					this.wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Keeps the sequence in 1..255: 255 increments to 256 and wraps to 1, so 0 is only seen
		// after reset.
		SwiperUtils.sequence++;
		if (SwiperUtils.sequence > 0xff) {
			SwiperUtils.sequence = 1;
		}
		String ksn = SwiperUtils.getKsnAt(SwiperUtils.sequence);
		// A null lookup reports code -3 to the listener and returns an empty string rather than
		// null.
		if (ksn == null) {
			listener.onError(-3, "获取ksn失败");
			return "";
		}
		return ksn;
	}

	public boolean pollReady() {
		synchronized (this) {
			while (!initialized) {
				try {
					this.wait(10);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		SwiperUtils.sequence++;
		if (SwiperUtils.sequence > 0xff) {
			SwiperUtils.sequence = 1;
		}
		return SwiperUtils.isReady(SwiperUtils.sequence);
	}

	public boolean isBusy() {
		return false;
	}

	public CSwiperState getState() {
		return state;
	}

}
