// Stand-in for the Q2(01) audio reader's SDK (reader library, not in the repository): called members only. The reader
// is not rebuilt: it stays idle, never ready or connected, has no serial number and reports nothing to its listener.
package com.fenvetix.sdk;

import android.content.Context;

public class SdkReader {

    public SdkReader(Context context, SdkListener listener) {
    }

    public SdkState getState() {
        return SdkState.STATE_IDLE;
    }

    public void start() {
    }

    public void stop() {
    }

    public void cancel() {
    }

    public void setActive(boolean active) {
    }

    public boolean isReady() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public String getSerialNumber() {
        return null;
    }
}
