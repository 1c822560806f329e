/*
 * Request phases tracked by CardReader; startReading requires STATE_IDLE.
 */
package com.fenvetix.reader3;

public enum ReaderState {
    STATE_IDLE,
    STATE_WAITING_FOR_DEVICE,
    STATE_RECORDING,
    STATE_DECODING
}
