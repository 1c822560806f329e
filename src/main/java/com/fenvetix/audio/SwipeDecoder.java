/*
 * Runs one reader session on the audio jack, either fetching the key serial number or waiting for
 * a card swipe and parsing it, and writes every result and flag straight into the SwipeReceiver it
 * was built with. SwipeReceiver picks the job through pendingAction and then either calls dispatch
 * on its own thread or starts this object as a Runnable; both paths route to readKsn or
 * decodeSwipe. Each session opens the audio channel with initReader, which raises the stream
 * volume, and ends in finishReader, which restores it. recorderPrepared marks the channel as open
 * between those two calls.
 */
package com.fenvetix.audio;

import android.media.AudioManager;

import audiolink.sdk.core.ReaderException;
import audiolink.sdk.core.device.channel.AudioChannel;
import audiolink.sdk.core.util.ByteUtils;

import java.security.SecureRandom;

class SwipeDecoder implements Runnable {
    SwipeReceiver controller;
    protected AudioChannel reader;
    AudioManager audioManager;
    /**
     * During a session the volume methods set the stream to maxVolume - volumeOffset, and
     * restoreVolume later sets it back to originalVolume. Any volume change made after
     * construction is therefore overwritten.
     */
    private int maxVolume;
    private int originalVolume;

    /**
     * The stream's maximum and current volume are read only here, so originalVolume is whatever
     * the stream held when the receiver was built.
     */
    SwipeDecoder(SwipeReceiver controller) {
        this.controller = controller;
        this.reader = new AudioChannel();
        this.audioManager = (AudioManager) controller.context.getSystemService(android.content.Context.AUDIO_SERVICE);
        this.maxVolume = audioManager.getStreamMaxVolume(controller.streamType);
        this.originalVolume = audioManager.getStreamVolume(controller.streamType);
    }

    /**
     * Does nothing unless the channel is open. Otherwise it restores the volume, releases the
     * channel and clears recorderPrepared, so a second call does nothing. Both callers pass false.
     */
    private void finishReader(boolean success) {
        if (this.reader != null && this.controller.recorderPrepared) {
            this.restoreVolume();
            if (success) {
                this.reader.release(true);
            } else {
                this.reader.release(false);
            }

            this.controller.recorderPrepared = false;
        }
    }

    /**
     * Sends the command with a fresh 16-character session key, kept in controller.sessionKey, and
     * parses the reply as hex. The reply must give at least 18 hex characters (9 bytes); this also
     * keeps the reads at byte indexes 7 and 8 in range. Everything after those 9 bytes becomes
     * trackData. EVENT_DecodingStart is posted for any non-null reply, before the length check.
     */
    private boolean tryDecode(byte primaryCmd, byte secCmd, int timeout) {
        boolean isDecoded = true;
        controller.sessionKey = this.generateSessionKey();
        byte[] reseive = this.exchange(primaryCmd, secCmd, ByteUtils.hexToBytes(controller.sessionKey), timeout);

        String receiveStr;
        if (reseive != null) {
            receiveStr = controller.bytesToHex(reseive);

            controller.postEvent(RecorderEvent.EVENT_DecodingStart);
            if (receiveStr.length() < 18) {
                isDecoded = false;
            } else {
                controller.trackData = receiveStr.substring(18);
                controller.decodeFlags = 0;
                controller.keySerial = reseive[7];
                controller.keyVersion = reseive[8];
                controller.cardType = "99";

                // The masked PAN is hex characters 0-5, six asterisks, then characters 6-9. A
                // reply starting 1234567890 gives 123456******7890.
                StringBuffer stringBuffer = new StringBuffer("");
                stringBuffer.append(receiveStr.substring(0, 6)).append("******")
                        .append(receiveStr.substring(6, 10));
                controller.maskedPan = stringBuffer.toString();

                // The expiry is characters 10-11, a slash, then characters 12-13. If characters
                // 10-13 are 1234, the result is 12/34.
                String expiryHead = "";
                stringBuffer = new StringBuffer("");
                expiryHead = stringBuffer.append(receiveStr.substring(10, 12) + "/").toString();

                stringBuffer = new StringBuffer("");
                stringBuffer.append(expiryHead).append(receiveStr.substring(12, 14));
                controller.expiryDate = stringBuffer.toString();
            }
        } else {
            isDecoded = false;
        }

        return isDecoded;
    }

    /**
     * Sends the six-byte header followed by the session key. If the channel then reports status 0,
     * it listens for a reply for up to timeout. It returns null in these cases: a cancel was
     * already requested, the send gives a negative status (which also sets cancelRequested), the
     * wait times out, or the reply is not a success frame longer than two bytes. Otherwise it
     * returns the reply without its last two bytes.
     */
    private byte[] exchange(byte primaryCmd, byte secCmd, byte[] sessionKey, int timeout) {
        byte[] receipted = null;

        byte[] receive = null;
        byte[] command = new byte[]{(byte) 0xe1, (byte) 0x02, secCmd,
                (byte) 0x03, (byte) 0x09, primaryCmd};

        command = ByteUtils.concat(command, sessionKey);
        if (controller.cancelRequested) {
            return receipted;
        } else {
            this.reader.transmit(command, 0, 0);
            int res = this.reader.getStatus();
            if (res < 0) {
                controller.cancelRequested = true;
                return receipted;
            } else {
                if (res == 0) {
                    // waitingForSwipe tells decodeSwipe's cleanup that the reader is mid-read and
                    // needs cancelRead. The tick timer started here drives the timeout check
                    // below.
                    controller.waitingForSwipe = true;
                    SwipeReceiver.lastStopTime = System.currentTimeMillis();
                    controller.startTimer();
                    controller.postEvent(RecorderEvent.EVENT_WaitingForCardSwipe);
                    receive = this.reader.transmit(null, 1, timeout);
                }

                res = this.reader.getStatus();
                if (res < 0) {
                    controller.stopTimer();
                } else if (res == 0 && controller.elapsedTicks > 58) {
                    controller.postEvent(RecorderEvent.EVENT_Timeout);
                    controller.timedOut = true;
                    controller.stopTimer();
                } else {
                    controller.stopTimer();
                    if (ByteUtils.isSuccess(receive) && receive.length != 2) {
                        controller.postEvent(RecorderEvent.EVENT_CardSwipeDetected);
                        // A reply of exactly two bytes is rejected, since nothing would remain
                        // after the last two are cut off.
                        receipted = ByteUtils.truncate(receive, receive.length - 2);
                    }
                }

                return receipted;
            }
        }
    }

    /**
     * Returns a negative value without touching the channel if the channel is missing or already
     * open, so a session cannot reopen it. The volume is set before open and again after it. If
     * open fails, the original volume is put back and recorderPrepared stays false.
     */
    private int initReader() {
        int initSuccess = -1;
        if (this.reader != null && !this.controller.recorderPrepared) {
            this.unmuteAndRaiseVolume();
            initSuccess = this.reader.open(this.controller.inputSource, this.controller.channelCount, this.controller.audioFormat, this.controller.sampleRate, this.controller.streamType, this.controller.context, this.controller.bufferSize, this.controller.label);
            this.raiseVolume();
            if (initSuccess >= 0) {
                controller.recorderPrepared = true;
            } else {
                this.restoreVolume();
            }
        }
        return initSuccess;
    }

    /**
     * Sends the stop command only while the jack is plugged and the channel is still open. It must
     * run before finishReader, which clears recorderPrepared and would turn this into a no-op.
     */
    private void cancelRead() {
        byte[] receiveCmd = null;
        boolean pluged = this.controller.isPlugged();
        if (this.reader != null && pluged && this.controller.recorderPrepared) {
            receiveCmd = new byte[]{(byte) 0xe1, (byte) 0x03, (byte) 0x02, (byte) 0x00};
            this.reader.sendCommand(receiveCmd, 3000);
        }

    }

    /**
     * Asks for the KSN with an empty command and a 3-second timeout. The reply is accepted only if
     * it is a success frame of at least 8 bytes whose first 16 hex characters start with the
     * expected header, in either case. On a wrong header the request is sent twice; the first
     * reply is ignored and the second is checked the same way. Every failure returns false and may
     * leave a rejected value in controller.ksn, which readKsn then clears.
     */
    private boolean requestKsn() {
        byte decoded[] = null;
        boolean isDecoded = true;

        byte[] cmd = {};
        decoded = reader.sendCommand(cmd, 3000);

        String header = null;
        if (decoded == null || decoded.length == 2) {
            isDecoded = false;
        } else if (!ByteUtils.isSuccess(decoded)) {
            isDecoded = false;
        } else if (decoded.length < 8) {
            isDecoded = false;
        } else {
            controller.ksn = ByteUtils.toHex(decoded);
            controller.ksn = controller.ksn.substring(0, 16);
            header = controller.ksn.substring(0, 4);
            if (header.equals("CBC3") || header.equals("cbc3")) {
                isDecoded = true;
            } else {
                cmd = new byte[] {};
                reader.sendCommand(cmd, 3000);
                decoded = reader.sendCommand(cmd, 3000);
                if (decoded == null || decoded.length == 2) {
                    isDecoded = false;
                } else {
                    if (!ByteUtils.isSuccess(decoded)) {
                        isDecoded = false;
                    } else if (decoded.length < 8) {
                        isDecoded = false;
                    } else {
                        controller.ksn = ByteUtils.toHex(decoded);
                        controller.ksn = controller.ksn.substring(0, 16);
                        header = controller.ksn.substring(0, 4);
                        if (header.equals("CBC3") || header.equals("cbc3")) {
                            isDecoded = true;
                        } else {
                            isDecoded = false;
                        }
                    }
                }
            }
        }

        return isDecoded;
    }

    /**
     * Builds the key one character at a time until it has 16. A positive odd nextInt picks a digit
     * 0-9 (48 is '0'); anything else picks a letter A-F (65 is 'A'), so the key is an uppercase
     * hex string. Java's % keeps the sign, so negative odd values land in the letter branch.
     */
    private String generateSessionKey() {
        SecureRandom random = new SecureRandom();
        String result = "";
        char digit = 0;
        char letter = 0;
        char picked = 0;

        do {
            String pickedText = "";
            int value = random.nextInt();
            if (value % 2 == 1) {
                value = Math.abs(random.nextInt());
                digit = (char) (value % 10 + 48);
                picked = digit;
                pickedText = Character.toString(picked);
                result = result + pickedText;
            } else {
                value = Math.abs(random.nextInt());
                letter = (char) (value % 6 + 65);
                picked = letter;
                pickedText = Character.toString(picked);
                result = result + pickedText;
            }
        } while (result.length() < 16);

        return result;
    }

    /**
     * Runs the pending job on the calling thread; SwipeReceiver.readKsn uses it to get the KSN
     * synchronously. The two checks are not exclusive, but neither job changes pendingAction, so
     * only one of them runs.
     */
    public void dispatch() {
        if (this.controller.pendingAction == SwipeReceiver.ACTION_READ_KSN) {
            this.readKsn();
        }

        if (this.controller.pendingAction == SwipeReceiver.ACTION_DECODE) {
            this.decodeSwipe();
        }

    }

    /**
     * While a session is starting or running, calls stop on the channel at most five times, 10 ms
     * apart (about 50 ms). It then returns whether or not the session has ended. A ReaderException
     * from stop ends the wait silently.
     */
    public void waitUntilStopped() {
        AudioChannel current = this.reader;

        try {
            if (current != null) {
                int attempts = 0;

                while (this.controller.decoding || this.controller.starting) {
                    this.reader.stop();

                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    ++attempts;
                    if (attempts > 4) {
                        break;
                    }
                }

                return;
            }
        } catch (ReaderException ignored) {
        }

    }

    /**
     * Marks the receiver busy through decoding for the whole call. The finally block runs on every
     * path, including a failed open: it closes the channel, clears decoding and cancelRequested,
     * and empties ksn unless requestKsn accepted it.
     */
    public void readKsn() {
        this.controller.decoding = true;
        boolean found = false;
        try {
            if (this.initReader() < 0) {
                this.controller.status = SwipeReceiver.STATUS_START_FAILED;
                this.controller.postError("ERROR_FAIL_TO_START");
                return;
            }
            found = this.requestKsn();
        } catch (ReaderException ex) {
            ex.printStackTrace();
        } finally {
            try {
                this.finishReader(false);
            } catch (ReaderException ex) {
                ex.printStackTrace();
            }

            this.controller.decoding = false;
            this.controller.cancelRequested = false;
            if (!found) {
                this.controller.ksn = "";
            }
            SwipeReceiver.lastStopTime = System.currentTimeMillis();
        }
    }

    /**
     * The state stays WAITING_FOR_DEVICE until cleanup sets it back to IDLE. A cancel requested
     * before the channel opens ends the session here with EVENT_Interrupted and no channel use.
     */
    public void decodeSwipe() {
        controller.state = RecorderState.STATE_WAITING_FOR_DEVICE;
        controller.postEvent(RecorderEvent.EVENT_WaitingForDevice);

        if (controller.cancelRequested) {
            controller.cancelRequested = false;
            controller.starting = false;
            controller.state = RecorderState.STATE_IDLE;
            controller.postEvent(RecorderEvent.EVENT_Interrupted);
            return;
        }

        boolean isDecoded = false;
        try {
            if (this.initReader() < 0) {
                controller.status = SwipeReceiver.STATUS_START_FAILED;
                controller.postError("ERROR_FAIL_TO_START");
                return;
            }

            // A cancel that arrives while the channel opens skips the exchange; the finally block
            // then posts EVENT_Interrupted without sending the stop command, since waitingForSwipe
            // is still false.
            if (controller.cancelRequested) {
                return;
            }

            isDecoded = this.tryDecode(controller.primaryCommand, controller.secondaryCommand,
                    controller.readTimeout);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Cleanup runs on every path out of the try. A timeout (already posted as
            // EVENT_Timeout in exchange) or a cancel suppresses both DecodeError and
            // DecodeCompleted, and a cancel adds EVENT_Interrupted. The three flags are cleared
            // last, so the next session starts from cleared flags.
            try {
                // Only a reader left mid-read gets the stop command: after a timeout, or after a
                // cancel that came while waiting for the swipe.
                if (controller.timedOut
                        || (controller.cancelRequested && controller.waitingForSwipe)) {
                    this.cancelRead();
                }

                this.finishReader(false);
                controller.starting = false;
                controller.state = RecorderState.STATE_IDLE;
                if (!controller.timedOut && !controller.cancelRequested) {
                    if (!isDecoded) {
                        controller.postEvent(RecorderEvent.EVENT_DecodeError);
                    } else {
                        controller.postEvent(RecorderEvent.EVENT_DecodeCompleted);
                    }
                }

                if (controller.cancelRequested) {
                    controller.postEvent(RecorderEvent.EVENT_Interrupted);
                }

                controller.timedOut = false;
                controller.cancelRequested = false;
                controller.waitingForSwipe = false;
            } catch (ReaderException ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Sets the stream to maxVolume - volumeOffset; with a maximum of 15 and an offset of 2 the
     * stream goes to 13. Flag 0 shows no volume UI.
     */
    protected void unmuteAndRaiseVolume() {
        if (this.audioManager != null) {
            this.audioManager.setStreamMute(this.controller.streamType, false);
            this.audioManager.setStreamVolume(this.controller.streamType,
                    this.maxVolume - this.controller.volumeOffset, 0);
        }

    }

    protected void raiseVolume() {
        if (this.audioManager != null) {
            this.audioManager.setStreamVolume(this.controller.streamType,
                    this.maxVolume - this.controller.volumeOffset, 0);
        }

    }

    protected void restoreVolume() {
        if (this.audioManager != null) {
            this.audioManager.setStreamVolume(this.controller.streamType,
                    this.originalVolume, 0);
        }

    }

    /**
     * Entry point when SwipeReceiver.startDecoding runs this object on a new thread; it routes the
     * same way as dispatch.
     */
    public void run() {
        if (this.controller.pendingAction == SwipeReceiver.ACTION_READ_KSN) {
            this.readKsn();
        }

        if (this.controller.pendingAction == SwipeReceiver.ACTION_DECODE) {
            this.decodeSwipe();
        }

    }
}
