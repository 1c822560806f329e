package com.fenvetix.swiper2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.fenvetix.d.util.Logger;

public class CardSwiper {

	public static final String TIMEOUT_MSG = new String("Communication is timeout!");
	
	public static final String WRONG_MSG = new String("Communication is wrong!");
	
	public static final String BUSY_MSG = new String("Communication is busy,the controller's state is not STATE_IDLE!");
	
	public static final String UNPLUGGED_MSG = new String("Device is plugged out!");
	
	public static final String AUDIO_FOCUS_FAIL_MSG = new String("Request audio' focus fail.");

	private WorkThread workThread;
	private Context context;
	private HeadsetPlugReceiver receiver;
	private int savedVolume;
	String ksn;
	Protocol protocol;
	HeadsetListener listener;
	DecodeResult result;
	ReaderState state;
	boolean enabled;

	private Handler handler;

	private AudioManager audioManager;

	/**
	 * The reader on the audio jack; plug changes reach listener while enabled. Its work thread carries the
	 * exchanges with the reader (Protocol), which the repository does not hold: it is made, not started.
	 */
	public CardSwiper(Context context, HeadsetListener listener) {
		this.context = context;
		this.listener = listener;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		this.handler = new Handler(Looper.getMainLooper());
		this.state = ReaderState.STATE_IDLE;
		this.workThread = new WorkThread(this);
		this.receiver = new HeadsetPlugReceiver();
		receiver.swiper = this;
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(Intent.ACTION_MEDIA_BUTTON);
		context.registerReceiver(receiver, filter);
	}

	/**
	 * Throws IllegalStateException unless idle. Returns false when no wired headset is on. With
	 * sendMsg it posts message 1 in that case, or message 12 with AUDIO_FOCUS_FAIL_MSG when the
	 * device is not ready. On success the music stream is maximized and playback turned low.
	 */
	private boolean tryStart(boolean sendMsg) {
		if (state != ReaderState.STATE_IDLE) {
			throw new IllegalStateException(new String("The controller is busy now,the state is:") + state
							.toString());
		}
		if (!isHeadsetPlugged()) {
			if (sendMsg) {
				sendMessage(1, null);
			}
			return false;
		}
		if (isDeviceReady()) {
			setReaderVolumes();
			return true;
		} else {
			if (sendMsg) {
				sendMessage(12, new String(AUDIO_FOCUS_FAIL_MSG));
			}
			return false;
		}
	}

	final void clearKsn() {
		ksn = null;
	}

	/**
	 * The music stream is raised to its maximum here; restoreVolumes puts savedVolume back.
	 */
	final void setReaderVolumes() {
		maximizeVolume();
		workThread.setLowVolume();
	}

	final void restoreVolumes() {
		restoreVolume();
		workThread.setFullVolume();
	}

	private void maximizeVolume() {
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
	}

	private void restoreVolume() {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
	}

	private void stopIfBusy() {
		if (ReaderState.STATE_IDLE != state) {
			workThread.stopCardOperation();
		}
	}

	final void stopAllTasks() {
		if(workThread!=null)
		{
			workThread.stopAllTasks();
		}
		
	}

	private boolean isDeviceReady() {
		return true;
	}

	private void unregisterReceiver(Context context,
			HeadsetPlugReceiver headsetPlugReceiver) {
		context.unregisterReceiver(headsetPlugReceiver);
	}

	private void releaseResources() {
		
	}

	/**
	 * 
	 * <p>
	 * 开始刷卡
	 */
	public void startSwiping() {
		Logger.log("startCSwiper()", "开始刷卡.....");
		// The state moves to waiting only when tryStart succeeded; otherwise it is left unchanged.
		if (tryStart(true)) {
			workThread.setCommand(Command.CMD_TO_CARD);
			state = ReaderState.STATE_WAITING_FOR_DEVICE;
		}
	}

	public void sendMessage(int msgType, Object obj) {
		Message message = new Message();
		message.what = msgType;
		message.obj = obj;
		handler.sendMessage(message);
	}

	/**
	 * 
	 * <p>
	 * 设置耳机插拔时是否通知监听器 <br>
	 * @param state  是否开启
	 */
	public void setEnabled(boolean state) {
		enabled = state;
	}

	/**
	 * 
	 * <p>
	 * 停止刷卡
	 */
	public void stopSwiping() {
		Logger.log("stopCSwiper()", "停止刷卡.....");
		stopIfBusy();
	}

	/**
	 * 
	 * <p>
	 * 删除实例对象
	 */
	public void destroy() {
		Logger.log("deleteCSwiper()", "删除CSwiper.....");
		// Threads are stopped before the receiver is unregistered. An unregister failure is only
		// logged, so the volume is still restored.
		workThread.stopThread();
		workThread.resetThreads();
		try {
			unregisterReceiver(context, receiver);
		} catch (Exception e) {
			Logger.log("deleteCSwiper()", "注销广播接收器异常");
		}
		receiver = null;
		enabled = false;
		restoreVolume();
		releaseResources();
		System.gc();
		Logger.log("deleteCSwiper()", "提醒系统资源回收");
	}

	/**
	 * 
	 * <p>
	 * 获取KSN
	 * 
	 * @return ksn序列号
	 */
	public String getKsn() {
		Logger.log("getCSwiperKsn()", "获取ksn.....");
		// Returns an empty string when no headset is on or the reader is busy; only the busy case
		// posts message 13.
		try {
			if (!tryStart(false)) {
				Logger.log("getCSwiperKsn()", "返回空.....");
				return "";
			}
		} catch (IllegalStateException e) {
			Logger.log("getCSwiperKsn()", "返回空Illegal.....");
			sendMessage(13, new String(BUSY_MSG));
			return "";
		}
		return workThread.fetchKsn();
	}


	public ReaderState getState() {
		return state;
	}

	public boolean isHeadsetPlugged() {
		return audioManager.isWiredHeadsetOn();
	}

	public boolean getEnabled() {
		return enabled;
	}	

}
