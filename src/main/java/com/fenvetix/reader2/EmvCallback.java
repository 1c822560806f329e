/*
 * Receiver for chip-card outcomes; EmvListener forwards its finish, status and response callbacks
 * to these three methods.
 */
package com.fenvetix.reader2;

import com.b.device.tlv.TlvData;

public abstract interface EmvCallback
{
  public abstract void onEmvEvent(TlvData data);
  
  public abstract void onOnlineRequest(boolean accepted, TlvData data);
  public abstract void onEmvError(TlvData data);
}
