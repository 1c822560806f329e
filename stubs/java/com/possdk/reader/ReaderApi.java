// Stand-in for the QV30E reader SDK's reader API (vendor library, not in the repository): called members only
// (those ReaderBridge overrides and those QV30EAudioDriver calls on it).
package com.possdk.reader;

public abstract class ReaderApi {
    public abstract void disconnect();

    public abstract void setBtAddress(String address);

    public abstract void setPinBypass(boolean bypass);

    public abstract boolean setTransParam(int key, Object value);

    public abstract boolean isAvailable();

    public abstract void cancel();

    public abstract void getSecurityKey();

    public abstract void resetReader();

    public abstract boolean startPinInput();

    public abstract void cancelCardRead();

    public abstract String getKey();

    public abstract void dispatchEvent(int tag, Object value);

    public abstract void sendText(String message);

    public abstract void setActive(boolean active);

    public abstract void pause();

    public abstract void resume();

    public abstract void startDecoding();

    public abstract void stopDecoding();

    public abstract void cancelDecoding();

    public abstract boolean isReady();

    public abstract boolean isConnected();

    public abstract String getSerialNumber();
}
