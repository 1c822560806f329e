// Stand-in for the QV30E reader SDK's reader API (vendor library, not in the repository): called members only
// (those ReaderBridge overrides and those QV30EAudioDriver calls on it). The reader itself (the QV30E on the audio
// jack, its modem) is not rebuilt: it stays idle, never ready, available or connected, has no key, takes no parameters
// and sends nothing; it reports the serial number of the reader on the jack (serialNumber, null while none is there).
package com.possdk.reader;

public class ReaderApi {
    /** The serial number of the reader on the audio jack; none is there while it is null. */
    public static volatile String serialNumber;

    public void disconnect() {
    }

    public void setBtAddress(String address) {
    }

    public void setPinBypass(boolean bypass) {
    }

    public boolean setTransParam(int key, Object value) {
        return false;
    }

    public boolean isAvailable() {
        return false;
    }

    public void cancel() {
    }

    public void getSecurityKey() {
    }

    public void resetReader() {
    }

    public boolean startPinInput() {
        return false;
    }

    public void cancelCardRead() {
    }

    public String getKey() {
        return null;
    }

    public void dispatchEvent(int tag, Object value) {
    }

    public void sendText(String message) {
    }

    public void setActive(boolean active) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void startDecoding() {
    }

    public void stopDecoding() {
    }

    public void cancelDecoding() {
    }

    public boolean isReady() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
