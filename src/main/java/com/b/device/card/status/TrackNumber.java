/*
 * Selects which card tracks CardReadFactory.read should return, first through third.
 */
package com.b.device.card.status;

public enum TrackNumber {

    READ_FIRST_TRACK, READ_SECOND_TRACK, READ_THIRD_TRACK

}
