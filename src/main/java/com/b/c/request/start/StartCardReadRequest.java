/*
 * Card-read command built from a reader list, a timeout in seconds and display fields.
 */
package com.b.c.request.start;

import com.sdk.core.request.CancellableRequest;
import com.b.device.DeviceModule;
import com.b.device.card.status.DisplayMode;

import java.math.BigDecimal;

public class StartCardReadRequest extends CancellableRequest {

    private byte readerFlags = 0x00;
    private int timeoutSeconds;

    private DisplayMode displayMode;

    private String title;
    private BigDecimal amount;
    private String message;

    public StartCardReadRequest(DeviceModule[] readers, int timeoutSeconds,DisplayMode displayMode,String title,BigDecimal amount,String message) {

        // Builds a bit mask of swiper 0x01, IC 0x02 and contactless 0x04. Other modules are
        // ignored and repeats change nothing; swiper plus contactless gives 0x05.
        for (DeviceModule reader : readers) {
            if (reader == DeviceModule.COMMON_SWIPER) {
                this.readerFlags |= 0x01;
            } else if (reader == DeviceModule.COMMON_ICCARD) {
                this.readerFlags |= 0x02;
            } else if (reader == DeviceModule.COMMON_NCCARD) {
                this.readerFlags |= 0x04;
            }
        }

        // The timeout must fit an unsigned byte, so it is at most 255 seconds; negative values are
        // not checked. The reader mask has already been built when this throws.
        if (timeoutSeconds > 255) {
            throw new IllegalArgumentException("not supported timeout!" + timeoutSeconds);
        }

        this.timeoutSeconds = timeoutSeconds;
        this.displayMode = displayMode;
        this.title = title;
        this.amount = amount;
        this.message = message;
    }
}
