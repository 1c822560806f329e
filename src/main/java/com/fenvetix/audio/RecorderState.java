/*
 * Lists the session states, each tied to a private code from 1 to 4 in declaration order.
 */
package com.fenvetix.audio;

public enum RecorderState {
    STATE_IDLE(1), STATE_WAITING_FOR_DEVICE(2), STATE_RECORDING(3), STATE_DECODING(
            4);

    private int code;

    private RecorderState(int code) {
        this.code = code;
    }
}
