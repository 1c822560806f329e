/*
 * Names pool threads "EMV EXECUTOR -1", "-2" and so on; the atomic counter keeps the numbers
 * unique when threads are created concurrently.
 */
package com.b.c.emv;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class EmvThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter;

    EmvThreadFactory() {
        threadCounter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "EMV EXECUTOR -" + this.threadCounter.getAndIncrement());
    }
}
