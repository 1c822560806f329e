/*
 * Runs the reader exchanges on a thread of its own. setCommand stores a command and notifies run,
 * which resumes both helpers and hands off to fetchIdLoop or runCardLoop, then pauses them and
 * waits again until stopped is set. Each exchange builds a frame with the swiper's protocol, plays
 * it through playThread and reads the reply with decodeThread.readFrame. Progress is reported to
 * the main thread through swiper.sendMessage codes. fetchKsn runs the same ID exchange on the
 * caller's thread and caches the result in swiper.ksn.
 */
package com.fenvetix.swiper2;

import com.fenvetix.d.thread.DecodeThread;
import com.fenvetix.d.thread.PlayThread;
import com.fenvetix.d.util.Logger;
import java.util.Date;

//处理刷卡器的插入解码，音频数据接收播放
public class WorkThread extends Thread {
	private DecodeThread decodeThread;

	private PlayThread playThread;

	/**
	 * This is the last command given to setCommand, and run acts on it after each wake. start and
	 * stopThread reset it to CMD_MAX, which matches only the default branch.
	 */
	private Command command;

	/**
	 * stopThread sets this and start clears it; run and runCardLoop both stop once it is true, and
	 * fetchIdLoop checks it before each send.
	 */
	private boolean stopped;

	/**
	 * setCommand sets these flags, and only stopAllTasks or stopCardOperation (card flag only)
	 * clears them. The loops check them after an empty read to tell a cancel from a timeout.
	 */
	private boolean idPending;

	private boolean cardPending;

	CardSwiper swiper;

	WorkThread(CardSwiper swiper) {
		this.swiper = swiper;
	}

	private void prepare() {
	}

	private void releaseThreads() {
		if (decodeThread != null) {
			decodeThread.stopDecoding();
			decodeThread = null;
		}
		if (playThread != null) {
			playThread.stopPlayback();
			playThread = null;
		}
	}

	public void setLowVolume() {
		if (playThread != null)
			playThread.setLowVolume();
	}

	public void setFullVolume() {
		if (playThread != null)
			playThread.setFullVolume();
	}

	/**
	 * This is synchronized like run, so it can only store the command while run sits in wait(),
	 * which releases the monitor; notify then wakes run.
	 */
	public synchronized void setCommand(Command command) {
		this.command = command;
		if (this.command == Command.CMD_TO_CARD) {
			cardPending = true;
		} else if (this.command == Command.CMD_TO_ID) {
			idPending = true;
		}
		notify();
	}

	public void stopThread() {
		Logger.log("Stop()", "工作线程开始退出");
		if (null != decodeThread) {
			decodeThread.stopDecoding();
			decodeThread = null;
			Logger.log("Stop()", "decodeThread.Stop");
		}
		if (null != playThread) {
			playThread.stopPlayback();
			playThread = null;
			Logger.log("Stop()", "playThread.Stop");
		}
		stopped = true;
		command = Command.CMD_MAX;
		this.interrupt();
		Logger.log("Stop()", "工作线程已经退出");
	}

	/**
	 * Clears both pending flags and interrupts the thread, which breaks run out of wait(); with
	 * both flags false, that pass does no work.
	 */
	public void stopAllTasks() {
		idPending = false;
		cardPending = false;
		interrupt();
		Logger.log("StopAllRun()", "终止所有任务");
	}

	public void stopCardOperation() {
		if (swiper.state != ReaderState.STATE_IDLE) {
			cardPending = false;
			interrupt();
		}
		Logger.log("StopRunOfCard()", "仅终止Card操作");
	}

	public void resetThreads() {
		if (null != decodeThread) {
			decodeThread.shutdown();
			Logger.log("Reset()", "decodeThread.Reset");
		}
		if (null != playThread) {
			playThread.clearQueue();
			Logger.log("Reset()", "playThread.Reset");
		}
		Logger.log("LogOfSwiper.txt", "重置成功.....");
	}

	/**
	 * Calls protocol.getKsn twice and returns a copy of its characters, or null when the protocol
	 * has no KSN.
	 */
	public String getKsnText() {
		return (swiper.protocol.getKsn() != null) ? String
				.copyValueOf(swiper.protocol.getKsn().toCharArray()) : null;
	}

	/**
	 * A KSN already cached is returned at once. Otherwise the ID exchange runs here, and
	 * triesLeft-- tests before it decrements. The values 3, 2, 1 and 0 therefore allow four sends,
	 * and the fourth failed read leaves an empty KSN and posts message 13.
	 */
	public String fetchKsn() {
		Logger.log("GetKsnWithBlock()", "取KSN");
		if (swiper.ksn == null) {
			decodeThread.resumeRecording();
			playThread.onResume();
			byte[] sendData = swiper.protocol.buildCommand(Command.CMD_TO_ID);
			for (int i = 0; i < sendData.length; i++) {
				Logger.log("sendData:", Integer.toHexString(sendData[i]));
			}
			byte[] taskData;
			Command cmd;
			int triesLeft = 3;
			resetThreads();
			while (true) {
				playThread.playPcm(sendData);
				taskData = decodeThread.readFrame(3000L);
				if (null != taskData) {
					for (int i = 0; i < taskData.length; i++) {
						Logger.log("taskData:", Integer.toHexString(taskData[i]));
					}
					cmd = swiper.protocol.parseCommand(taskData);
					Logger.log("cmd:", cmd.toString());
					if (Command.CMD_FROM_ID == cmd) {
						swiper.ksn = getKsnText();
						break;
					}
					if (triesLeft-- <= 0) {
						swiper.ksn = "";
						String wrongMsg = new String(CardSwiper.WRONG_MSG);
						swiper.sendMessage(13, wrongMsg);
						break;
					}
				} else {
					Logger.log("taskData:", "taskData == null");
					if (triesLeft-- <= 0) {
						swiper.ksn = "";
						Logger.log("taskData:", "通信超时");
						String timeoutMsg = new String(CardSwiper.TIMEOUT_MSG);
						swiper.sendMessage(13, timeoutMsg);
						break;
					}
				}
				Logger.log("m_ksn：", swiper.ksn);
				// Reached only after a failed attempt that did not give up; an unplug ends the
				// fetch with an empty KSN.
				if (!swiper.isHeadsetPlugged()) {
					swiper.ksn = "";
					swiper.sendMessage(13, new String(CardSwiper.UNPLUGGED_MSG));
					break;
				}
			}
			decodeThread.pauseRecording();
			playThread.onPause();
			resetThreads();
		}
		return swiper.ksn;
	}

	/**
	 * Uses the same four-send rule as fetchKsn, but reports success as message 11 and does not
	 * store the KSN.
	 */
	public void fetchIdLoop() {
		byte[] sendData = swiper.protocol.buildCommand(Command.CMD_TO_ID);
		byte[] taskData;
		Command cmd;
		int triesLeft = 3;
		resetThreads();
		do {
			if (stopped)
				break;
			if (!idPending)
				break;
			playThread.playPcm(sendData);
			taskData = decodeThread.readFrame(3000L);
			if (null == taskData && (stopped || !idPending)) {
				return;
			}
			cmd = swiper.protocol.parseCommand(taskData);
			if (Command.CMD_FROM_ID == cmd) {
				swiper.sendMessage(11, null);
				return;
			}
			// The last read decides the message: null means a timeout, and any other reply means a
			// wrong one.
			if (triesLeft-- <= 0) {
				if (null == taskData)
					swiper.sendMessage(13, new String(
							CardSwiper.TIMEOUT_MSG));
				else
					swiper.sendMessage(13, new String(
							CardSwiper.WRONG_MSG));
				return;
			}
		} while (true);
	}

	/**
	 * Posts message 0, then keeps resending CMD_TO_CARD while the task is pending, until the first
	 * reply is CMD_FROM_CARD or CMD_FROM_DATA. Every exit posts one final code: 6 for a cancel, 7
	 * for a timeout, 8 for track data, or 9 with swiper.result for a failure.
	 */
	public void runCardLoop() {
		int triesLeft = 2;
		byte[] sendData = null;
		byte[] taskData;
		Command firstReply;
		swiper.sendMessage(0, null);
		sendData = swiper.protocol.buildCommand(Command.CMD_TO_CARD);
		resetThreads();
		while (!stopped && cardPending) {
			playThread.playPcm(sendData);
			taskData = decodeThread.readFrame(3000L);
			if (null == taskData && (stopped || !cardPending)) {
				swiper.sendMessage(6, null);
				return;
			}
			firstReply = swiper.protocol.parseCommand(taskData);
			if (Command.CMD_FROM_CARD == firstReply) {
				swiper.sendMessage(2, null);
				Command cmd = Command.CMD_MAX;
				Date before;
				// All reads after the CMD_FROM_CARD reply share this one 30000 ms budget; they do
				// not get 30000 ms each.
				long gap = 30000L;
				before = new Date();
				do {
					taskData = decodeThread.readFrame(gap);
					if (null == taskData
							&& (stopped || !cardPending)) {
						swiper.sendMessage(6, null);
						return;
					}
					if (null == taskData) {
						swiper.sendMessage(7, null);
						return;
					}
					cmd = swiper.protocol.parseCommand(taskData);
					if (Command.CMD_FROM_CARD != cmd
							&& Command.CMD_FROM_ABNORMAL != cmd
							&& Command.CMD_FROM_ID != cmd) {
						if (Command.CMD_FROM_TIMEOUT == cmd) {
							swiper.sendMessage(7, null);
							return;
						}
						// --triesLeft decrements first. Starting from 2, the first other reply
						// leaves 1, and the second reaches 0 and ends the read as an error.
						if (Command.CMD_FROM_DATA == cmd || --triesLeft <= 0) {
							swiper.sendMessage(3, null);
							swiper.sendMessage(4, null);
							if (cmd == Command.CMD_FROM_DATA) {
								sendData = swiper.protocol
										.buildCommand(Command.CMD_TO_DATA);
								resetThreads();
								playThread.playPcm(sendData);
								String trackData = swiper.protocol
										.getTrackData();
								if (null == trackData) {
									swiper.result = DecodeResult.DECODE_SWIPE_FAIL;
									swiper
											.sendMessage(9,
													swiper.result);
									return;
								}
								swiper.sendMessage(8, null);
								return;
							}
							ErrorCode err = swiper.protocol.getErrorCode();
							// ERROR_CHECK maps to a CRC error, and ERROR_CMD and ERROR_DATA map to
							// a communication error. Any other code maps to unknown.
							switch (err) {
							case ERROR_CHECK:
								swiper.result = DecodeResult.DECODE_CRC_ERROR;
								break;
							case ERROR_CMD:
								swiper.result = DecodeResult.DECODE_COMM_ERROR;
								break;
							case ERROR_DATA:
								swiper.result = DecodeResult.DECODE_COMM_ERROR;
								break;
							case ERROR_UNKNOW:
								swiper.result = DecodeResult.DECODE_UNKNOWN_ERROR;
								break;
							default:
								swiper.result = DecodeResult.DECODE_UNKNOWN_ERROR;
							}
							swiper.sendMessage(9, swiper.result);
							return;
						}
					}
					// 扣除已经等待的时间
					Date now = new Date();
					// For example, with 30000 left and 12000 ms spent, the next wait is 18000.
					gap = (gap - (now.getTime() - before
							.getTime()));
					// Keeps the next readFrame wait at 1 or more.
					if (gap <= 0L) {
						gap = 1;
					}
					before = now;
				} while (true);
			}
			if (Command.CMD_FROM_DATA != firstReply)
				continue;
			byte[] dataRequest;
			swiper.sendMessage(2, null);
			swiper.sendMessage(3, null);
			swiper.sendMessage(4, null);
			dataRequest = swiper.protocol.buildCommand(Command.CMD_TO_DATA);
			resetThreads();
			playThread.playPcm(dataRequest);
			String trackData = swiper.protocol.getTrackData();
			if (null == trackData) {
				swiper.result = DecodeResult.DECODE_SWIPE_FAIL;
				swiper.sendMessage(9, swiper.result);
			} else
				swiper.sendMessage(8, null);
			return;
		}
		swiper.sendMessage(6, null);
	}

	/**
	 * Holds the monitor for its whole life except while inside wait(). Any exception ends the
	 * thread, and finally releases both helpers.
	 */
	@Override
	public void run() {
		synchronized (this) {
			super.run();
			try {
				prepare();
				do {
					decodeThread.pauseRecording();
					playThread.onPause();
					resetThreads();
					try {
						wait();

					} catch (InterruptedException e) {
						// 被唤醒后继续处理命令
					}
					decodeThread.resumeRecording();
					playThread.onResume();
					if (stopped)
						break;
					resetThreads();
					playThread.playSilence(1024 * 10);
					switch (command) {
					case CMD_TO_ID:
						if (idPending)
							fetchIdLoop();
						break;
					case CMD_TO_CARD:
						if (cardPending) {
							runCardLoop();
							if (swiper.isHeadsetPlugged()) {
								byte[] sendData = swiper.protocol
										.buildCommand(Command.CMD_TO_FINISH);
								resetThreads();
								playThread.playPcm(sendData);
							}
						}
						break;
					default:
						break;
					}
				} while (!stopped);
			} catch (Exception e) {
				// 出现异常时结束工作线程
			} finally {
				releaseThreads();
			}
		}

	}

	/**
	 * start holds the monitor that run needs, so the new thread cannot enter its loop until
	 * stopped and command have been reset here.
	 */
	@Override
	public synchronized void start() {
		super.start();
		stopped = false;
		command = Command.CMD_MAX;
		decodeThread.start();
		playThread.start();
	}

}
