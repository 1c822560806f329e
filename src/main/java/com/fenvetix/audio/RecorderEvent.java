/*
 * Lists the events that SwipeDecoder and SwipeReceiver post during a reader session, each tied to
 * a private numeric code equal to its position, 0 through 14.
 */
package com.fenvetix.audio;

@SuppressWarnings("unused")
public enum RecorderEvent {
    EVENT_WaitingForDevice(0), EVENT_Plugged(1), EVENT_Unplugged(2), EVENT_NoDeviceDetected(3), EVENT_WaitingForCardSwipe(
            4), EVENT_CardSwipeDetected(5), EVENT_Interrupted(6), EVENT_Timeout(7), EVENT_DecodeCompleted(
            8), EVENT_DecodeError(9), EVENT_Error(10), EVENT_GetKsn(11), EVENT_GetCrc(
            12), EVENT_DecodingStart(13), EVENT_NULL(14);

    private int code;

    private RecorderEvent(int code) {
        this.code = code;
    }
}
