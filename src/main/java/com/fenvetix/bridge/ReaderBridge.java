/*
 * Forwards each reader operation to one static delegate that the constructor installs, so the most
 * recently constructed bridge decides the target for every bridge. disconnect releases the
 * delegate and clears it. The other overrides dereference the delegate directly, so they need a
 * constructor call since the last disconnect.
 */
package com.fenvetix.bridge;

import com.possdk.reader.ReaderApi;

public final class ReaderBridge extends ReaderApi {

	/**
	 * Static, so every instance shares it; the latest constructor call or disconnect decides its
	 * value.
	 */
	private static ReaderApi delegate = null;

	/** The bridge to the vendor's reader, which becomes the shared delegate. */
	public ReaderBridge(ReaderApi reader) {
		delegate = reader;
	}

	@Override
	public void disconnect() {
		// The guard lets disconnect run twice, or before any delegate exists, without failing.
		if (delegate != null) {
			delegate.disconnect();
		}
		// Cleared even when it was already null, which ends forwarding until a new bridge is
		// built.
		delegate = null;
	}

	@Override
	public void setBtAddress(String address) {
		delegate.setBtAddress(address);
	}

	@Override
	public void setPinBypass(boolean bypass) {
		delegate.setPinBypass(bypass);
	}

	@Override
	public boolean setTransParam(int key, Object value) {
		return delegate.setTransParam(key, value);
	}

	@Override
	public boolean isAvailable() {
		return delegate.isAvailable();
	}

	@Override
	public void cancel() {
		delegate.cancel();
	}

	@Override
	public void getSecurityKey() {
		delegate.getSecurityKey();
	}

	@Override
	public void resetReader() {
		delegate.resetReader();
	}

	@Override
	public boolean startPinInput() {
		return delegate.startPinInput();
	}

	@Override
	public void cancelCardRead() {
		delegate.cancelCardRead();
	}

	@Override
	public String getKey() {
		return delegate.getKey();
	}

	@Override
	public void dispatchEvent(int tag, Object value) {
		delegate.dispatchEvent(tag, value);
	}

	@Override
	public void sendText(String message) {
		delegate.sendText(message);
	}

	@Override
	public void setActive(boolean active) {
		delegate.setActive(active);
	}

	@Override
	public void pause() {
		delegate.pause();
	}

	@Override
	public void resume() {
		delegate.resume();
	}

	@Override
	public void startDecoding() {
		delegate.startDecoding();
	}

	@Override
	public void stopDecoding() {
		delegate.stopDecoding();
	}

	@Override
	public void cancelDecoding() {
		delegate.cancelDecoding();
	}

	@Override
	public boolean isReady() {
		return delegate.isReady();
	}

	@Override
	public boolean isConnected() {
		return delegate.isConnected();
	}

	@Override
	public String getSerialNumber() {
		return delegate.getSerialNumber();
	}
}
