/*
 * Hands one captured status, the accepted flag and its TLV result, to the owner's listener when
 * run.
 */
package com.b.c.emv;

import com.b.device.tlv.TlvData;

class StatusNotifyTask implements Runnable {
    final EmvProcessor owner;
    final boolean accepted;
    final TlvData result;

    StatusNotifyTask(EmvProcessor processor, boolean accepted, TlvData result) {
        this.owner = processor;
        this.accepted = accepted;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            this.owner.listener.onStatus(this.accepted, this.result);
        } catch (Exception e) {
            this.owner.handleError(e);
        }
    }
}
