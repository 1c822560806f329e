/*
 * Module handle that reads the requested tracks, given extra input bytes, and returns a
 * CardReadOutcome.
 */
package com.b.device.card.status;

import com.b.device.ModuleHandle;

public interface CardReadFactory extends ModuleHandle {

    public CardReadOutcome read(TrackNumber[] track, byte[] additionalData);

}
