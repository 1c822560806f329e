/*
 * Empty interface marking a ModuleHandle, with no methods of its own.
 */
package com.b.device.tlv;

import com.b.device.ModuleHandle;

public interface TlvMarker extends ModuleHandle {

}
