/*
 * Starts and cancels asynchronous card reads, and keeps the reader list of the last start so that
 * EmvProcessor can check it before an EMV flow. Only one request is tracked: starting again
 * replaces it and does not cancel the old one.
 */
package com.b.c.reader;

import com.sdk.core.ModuleService;
import com.b.device.DeviceModule;
import com.b.device.card.read.CardReadOperation;
import com.b.device.card.status.DisplayMode;
import com.b.device.log.Logger;
import com.b.device.log.LoggerFactory;
import com.b.device.result.EventListener;
import com.b.c.request.start.StartCardReadRequest;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class CardReaderTask extends ModuleService implements CardReadOperation {

    private StartCardReadRequest currentRequest;
    private Logger logger = LoggerFactory.getLogger(CardReaderTask.class);
    private DeviceModule[] readers;

    @Override
    public void cancel() {
        // The field is cleared before cancelling, so a repeated cancel finds nothing and does
        // nothing.
        if (currentRequest != null) {
            StartCardReadRequest startRequest = currentRequest;
            currentRequest = null;
            startRequest.cancel();
        }
    }

    @Override
    public void start(DeviceModule[] readers, long timeout, TimeUnit unit,DisplayMode displayMode,
                      String title, BigDecimal amount, String message,
                      EventListener listener) {
        // Truncates to whole seconds, so 1500 milliseconds gives 1. StartCardReadRequest rejects
        // values over 255.
        int timeoutSeconds = (int) unit.toSeconds(timeout);
        logger.debug("start card reader,timeout:" + timeoutSeconds);
        StartCardReadRequest request = new StartCardReadRequest(readers, timeoutSeconds,displayMode,title,amount,message);
        this.readers = readers;
        // The asynchronous wait gets 3 seconds more than the device timeout.
        executeAsync(request, timeoutSeconds + 3, TimeUnit.SECONDS, listener, new CardReaderListener(this));
        currentRequest = request;
    }

    public DeviceModule[] getReaders() {
        return readers;
    }

}
