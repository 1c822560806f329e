/*
 * Hands the card result and its processor to the listener's onResponse on a pool thread. A
 * listener exception ends the flow through handleError.
 */
package com.b.c.emv;

import com.b.device.tlv.TlvData;

class ResultNotifyTask implements Runnable {
    final EmvProcessor owner;
    final TlvData result;

    ResultNotifyTask(EmvProcessor processor, TlvData result) {
        this.owner = processor;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            this.owner.listener.onResponse(this.owner, this.result);
        } catch (Exception e) {
            this.owner.handleError(e);
        }
    }
}
