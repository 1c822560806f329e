/*
 * Runs CardReader.runReceiveLoop on its own thread; startReading starts it for a swipe.
 */
package com.fenvetix.reader3;

class ReceiveTask implements Runnable {
    final CardReader reader;

    ReceiveTask(CardReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.runReceiveLoop();
    }
}
