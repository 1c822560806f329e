/*
 * Implements DeviceSession by forwarding each call to a static delegate shared by all instances.
 * release() is the only method that checks for null; it releases the delegate and clears it, after
 * which the other methods throw NullPointerException.
 */
package com.fenvetix.reader;

import com.b.session.DeviceSession;

public final class ReaderFacade extends DeviceSession {
	private static DeviceSession delegate = null;

	@Override
    public void release() {
		if (delegate != null)
			delegate.release();
		delegate = null;
	}

	@Override
	public void setRunning(boolean running) {
		delegate.setRunning(running);
	}

	@Override
	public boolean isRunning() {
		return delegate.isRunning();
	}

	@Override
	public ReaderState getState() {
		return delegate.getState();
	}

	@Override
	public void reset() {
		delegate.reset();
	}

	@Override
	public void stop() {
		delegate.stop();
	}

	@Override
	public boolean isConnected() {
		return delegate.isConnected();
	}

	@Override
	public String getVersion() {
		return delegate.getVersion();
	}
}
