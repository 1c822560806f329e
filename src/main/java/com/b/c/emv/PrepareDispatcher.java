/*
 * Dispatcher for the card-request step. shouldRunAsync returns false for every code, so onResult
 * never reaches handleCode, which throws if called.
 */
package com.b.c.emv;

import com.b.device.tlv.TlvData;

class PrepareDispatcher extends ResultDispatcher {
    final EmvProcessor processor;

    PrepareDispatcher(EmvProcessor processor) {
        super(processor);
        this.processor = processor;
    }

    @Override
    protected boolean shouldRunAsync(int processCode) {
        return false;
    }

    @Override
    protected void handleCode(int processCode, TlvData result) {
        throw new UnsupportedOperationException("never be executed!");
    }

}
