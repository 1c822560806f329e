/*
 * Runs CardReader.runReceiveLoop on its own thread; fetchKsn starts it for the KSN request.
 */
package com.fenvetix.reader3;

class ReceiveRunnable implements Runnable {
    final CardReader reader;

    ReceiveRunnable(CardReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.runReceiveLoop();
    }
}
