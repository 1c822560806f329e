package com.b.c.emv;

import com.b.device.tlv.TlvData;

class ConditionalResultTask implements Runnable {
    final EmvProcessor owner;
    /**
     * Holds the accepted flag from finishFlow and passes it unchanged to onStatus.
     */
    final boolean online;
    final TlvData result;

    ConditionalResultTask(EmvProcessor processor, boolean accepted, TlvData result) {
        this.owner = processor;
        this.online = accepted;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            this.owner.listener.onStatus(this.online, this.result);
        } catch (Exception e) {
            this.owner.handleError(e);
        }
    }
}
