/*
 * Receives a decoded TLV reply; processStep looks one up by the step it has entered.
 */
package com.b.c.emv;

import com.b.device.tlv.TlvData;

interface ResultCallback {
    void onResult(TlvData result);

}
