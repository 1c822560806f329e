/*
 * Passes the final result to the listener's onFinish. If the listener throws, handleError finds
 * the step already FINISHED, skips the flag and queues onFailure.
 */
package com.b.c.emv;

import com.b.device.tlv.TlvData;

class ProcessResultTask implements Runnable {
    final EmvProcessor owner;
    final TlvData result;

    ProcessResultTask(EmvProcessor processor, TlvData result) {
        this.owner = processor;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            this.owner.listener.onFinish(this.result);
        } catch (Exception e) {
            this.owner.handleError(e);
        }
    }
}
