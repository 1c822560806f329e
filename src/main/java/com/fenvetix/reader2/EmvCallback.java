package com.fenvetix.reader2;

import com.b.device.tlv.TlvData;

/**
 * EMV results for chip cards; they are dropped when no emvCallback is set.
 */
public abstract interface EmvCallback
{
  public abstract void onEmvEvent(TlvData paramTlvData);
  
  public abstract void onOnlineRequest(boolean paramBoolean, TlvData paramTlvData);
  public abstract void onEmvError(TlvData paramTlvData);
}
