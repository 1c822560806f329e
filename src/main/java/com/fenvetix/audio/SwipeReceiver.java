/*
 * Owns the state of the audio-jack card reader and the calls made on it. It holds the audio
 * settings, the parsed card fields and the session flags, which SwipeDecoder reads and writes
 * directly, and it tracks plugging from system broadcasts. startDecoding checks that no session is
 * active, sets pendingAction and starting, and runs the decoder on a new thread; readKsn instead
 * runs the decoder on the caller's thread and returns its result. cancel and release ask the
 * decoder to stop the channel. Results go out as RecorderEvent values posted to a main-looper
 * handler, and a 500 ms tick timer counts toward the swipe timeout.
 */
package com.fenvetix.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class SwipeReceiver extends BroadcastReceiver {
    public static int RESULT_FAILED = -1;
    public static int STATUS_START_FAILED = -2;
    public static int RESULT_UNKNOWN = -3;
    public static int ACTION_READ_KSN = 0;
    public static int ACTION_DECODE = 1;
    /**
     * Selects which job the decoder runs next; it is set to ACTION_READ_KSN or ACTION_DECODE just
     * before the decoder is invoked.
     */
    int pendingAction;
    Context context;
    private Timer tickTimer;
    private TimerTask tickTask;
    private RecorderEvent pendingEvent;
    private Handler eventHandler;
    private SwipeDecoder decoder;
    private Object eventLock;
    private Object stateLock;
    int streamType;
    int inputSource;
    int channelCount;
    int audioFormat;
    int bufferSize;
    String label;
    int sampleRate;
    byte primaryCommand;
    byte secondaryCommand;
    int readTimeout;
    int volumeOffset;
    String maskedPan;
    String expiryDate;
    String cardType;
    String trackData;
    int keySerial;
    int keyVersion;
    int decodeFlags;
    /**
     * Session flags shared with SwipeDecoder. starting is set here before the decoder thread
     * starts and is cleared by decodeSwipe. decoding is true only while a KSN read runs.
     * cancelRequested is cleared at the end of every session, and timedOut and waitingForSwipe at
     * the end of each swipe session.
     */
    boolean timedOut;
    boolean recorderPrepared;
    boolean decoding;
    boolean starting;
    boolean cancelRequested;
    boolean waitingForSwipe;
    private boolean plugReportEnabled;
    private boolean plugged;
    private String errorMessage;
    String sessionKey;
    int status;
    private boolean muted;
    /**
     * TickTask adds one every 500 ms while the timer runs, and stopTimer resets it to 0.
     */
    int elapsedTicks;
    RecorderState state;
    public String ksn;

    static long lastStartTime = 0;
    static long lastStopTime = 0;

    /**
     * The reader on the audio jack: the modem (audiolink's AudioChannel) records from the microphone, 44100 Hz mono
     * PCM16, and plays on the music stream; plug changes come as broadcasts, which release() stops.
     */
    public SwipeReceiver(Context context) {
        this.context = context;
        this.eventLock = new Object();
        this.stateLock = new Object();
        this.eventHandler = new Handler(Looper.getMainLooper());
        this.state = RecorderState.STATE_IDLE;
        this.inputSource = MediaRecorder.AudioSource.MIC;
        this.channelCount = AudioFormat.CHANNEL_IN_MONO;
        this.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        this.sampleRate = 44100;
        this.streamType = AudioManager.STREAM_MUSIC;
        this.bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelCount, audioFormat);
        // The decoder reads context and streamType in its own constructor, so it must be created
        // after those fields are set.
        this.decoder = new SwipeDecoder(this);
        IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        context.registerReceiver(this, filter);
    }

    /**
     * Turns each byte into two uppercase hex characters, high nibble first. Nibbles 0-9 are
     * appended through append(int) as decimal digits, and 10-15 map to A-F. So byte 0x3A gives
     * "3A", and the result is always twice the input length.
     */
    String bytesToHex(byte[] test) {
        StringBuffer result = new StringBuffer(test.length * 2);
        char[] digits = new char[]{'A', 'B', 'C', 'D', 'E', 'F'};

        for (int i = 0; i < test.length; ++i) {
            if (((test[i] & 240) >> 4) <= 9) {
                result.append((byte) ((test[i] & 240) >> 4));
            } else {
                result.append(digits[((test[i] & 240) >> 4) - 10]);
            }

            if ((test[i] & 15) <= 9) {
                result.append((byte) (test[i] & 15));
            } else {
                result.append(digits[(test[i] & 15) - 10]);
            }
        }

        return result.toString();
    }

    /**
     * Each call overwrites the single pendingEvent slot under eventLock and sends a marker Message
     * to the main-thread handler.
     */
    void postEvent(RecorderEvent event) {
        if (this.eventLock != null) {
            synchronized (this.eventLock) {
                this.pendingEvent = event;
                Message eventHelper = Message.obtain();
                eventHelper.obj = "event";
                this.eventHandler.sendMessage(eventHelper);
            }
        }
    }

    void postError(String message) {
        if (message.contains("")) {
            errorMessage = "";
            postEvent(RecorderEvent.EVENT_Error);
            return;
        }
        if (message.contains("")) {
            errorMessage = "";
            postEvent(RecorderEvent.EVENT_DecodeError);
            return;
        }
        if (message.contains("")) {
            errorMessage = "";
            postEvent(RecorderEvent.EVENT_Error);
            return;
        }
        if (message.contains("")) {
            errorMessage = "";
            postEvent(RecorderEvent.EVENT_Error);
            return;
        }
        if(message.contains("")){
            errorMessage = "读第三磁道出错，请注意刷卡手势";
            postEvent(RecorderEvent.EVENT_Error);
            return;
        }
        this.errorMessage = message;
        this.postEvent(RecorderEvent.EVENT_Error);
    }

    /**
     * Starts at most one timer; while one exists, further calls do nothing. The first tick fires
     * at once, so elapsedTicks is 1 immediately and reaches n after (n-1) × 500 ms.
     */
    final void startTimer() {
        if (this.tickTimer == null) {
            this.tickTask = new TickTask(this);
            this.tickTimer = new Timer();
            this.tickTimer.schedule(this.tickTask, 0L, 500L);
        }

    }

    /**
     * Nulling the timer lets the next startTimer create a fresh one, and elapsedTicks restarts
     * from 0 for the next wait.
     */
    final void stopTimer() {
        if (this.tickTimer != null) {
            this.tickTimer.cancel();
            this.tickTimer = null;
            this.elapsedTicks = 0;
        }

    }

    /**
     * Blocks the calling thread. It waits up to about 1.1 s (eleven 100 ms sleeps) for the state
     * to return to IDLE, then up to another 1.1 s for a KSN read or a starting session to finish.
     * If either is still busy, or a sleep throws, it sets STATUS_START_FAILED and reports
     * ERROR_FAIL_TO_START instead of starting.
     */
    public void startDecoding() {
        lastStartTime = System.currentTimeMillis();
        int counter = 0;

        try {
            do {
                if (this.state == RecorderState.STATE_IDLE) {
                    break;
                }

                Thread.sleep(100L);
                if (++counter > 10) {
                    break;
                }
            } while (true);

            counter = 0;

            do {
                if (!this.decoding && !this.starting) {
                    break;
                }

                Thread.sleep(100L);
                if (++counter > 10) {
                    break;
                }
            } while (true);

            if (this.state != RecorderState.STATE_IDLE) {
                this.status = STATUS_START_FAILED;
                postError("ERROR_FAIL_TO_START");
                return;
            }

            if (this.decoding || this.starting) {
                this.status = STATUS_START_FAILED;
                postError("ERROR_FAIL_TO_START");
                return;
            }

            // starting is set before the thread exists, so a following startDecoding or readKsn
            // already sees the receiver as busy.
            this.pendingAction = ACTION_DECODE;
            this.starting = true;
            this.cancelRequested = false;
            new Thread(this.decoder).start();
            return;
        } catch (Exception ignored) {
        }

        this.status = STATUS_START_FAILED;
        postError("ERROR_FAIL_TO_START");
    }

    public void setPlugged(boolean plugged) {
        if (this.stateLock != null) {
            synchronized (this.stateLock) {
                this.plugged = plugged;
            }
        }
    }

    /**
     * Sets the flag the decoder checks before sending and before opening, then calls stop on the
     * channel for up to about 50 ms.
     */
    public void cancel() {
        this.cancelRequested = true;
        this.decoder.waitUntilStopped();
    }

    public void setPlugReportEnabled(boolean enabled) {
        this.plugReportEnabled = enabled;
    }

    /**
     * Unregisters the receiver registered in the constructor, so calling this twice makes
     * unregisterReceiver throw.
     */
    public void release() {
        this.context.unregisterReceiver(this);
        this.decoder.waitUntilStopped();
    }

    /**
     * Updates plugged under stateLock, then posts EVENT_Plugged or EVENT_Unplugged only when plug
     * reporting is enabled.
     */
    public void onPlugChanged(boolean plugged) {
        if (this.stateLock != null) {
            synchronized (this.stateLock) {
                this.plugged = plugged;
            }

            if (this.plugReportEnabled && this.decoder != null) {
                if (this.plugged) {
                    this.postEvent(RecorderEvent.EVENT_Plugged);
                } else {
                    this.postEvent(RecorderEvent.EVENT_Unplugged);
                }
            }
        }

    }

    /**
     * Runs the KSN read on the calling thread through dispatch and returns ksn. It returns an
     * empty string when the read fails, and also when a session is already running, in which case
     * it reports ERROR_FAIL_TO_START as well.
     */
    public String readKsn() {
        lastStartTime = System.currentTimeMillis();
        String resultStr = "";

        try {
            if (!this.decoding && !this.starting) {
                this.ksn = "";
                this.pendingAction = ACTION_READ_KSN;
                this.cancelRequested = false;
                this.decoder.dispatch();
                resultStr = this.ksn;
            } else {
                this.status = STATUS_START_FAILED;
                postError("ERROR_FAIL_TO_START");
            }
        } catch (Exception ignored) {
        }

        return resultStr;
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isPlugged() {
        synchronized (this.stateLock) {
            return this.plugged;
        }
    }

    public RecorderState getRecorderState() {
        return this.state;
    }

    public boolean isPlugReportEnabled() {
        return this.plugReportEnabled;
    }

    /**
     * On AUDIO_BECOMING_NOISY during a session, it marks the jack unplugged and mutes the stream
     * while cancel stops the channel, then unmutes; the muted flag is set for that span. A
     * HEADSET_PLUG state of 0 reports unplugged and 1 reports plugged; other values, and
     * broadcasts without the extra, are ignored.
     */
    public void onReceive(Context context, Intent intent) {
        if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction()) && (this.decoding || this.starting) && !this.muted) {
            this.muted = true;
            this.setPlugged(false);
            this.decoder.audioManager.setStreamMute(this.streamType, true);
            this.cancel();
            this.decoder.audioManager.setStreamMute(this.streamType, false);
            this.muted = false;
        }

        if (intent.getAction().equals("android.intent.action.HEADSET_PLUG") && intent.hasExtra("state")) {
            if (intent.getIntExtra("state", 0) == 0) {
                this.onPlugChanged(false);
            }

            if (intent.getIntExtra("state", 0) == 1) {
                this.onPlugChanged(true);
            }
        }

    }

}
