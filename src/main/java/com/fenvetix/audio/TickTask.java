/*
 * Timer task that counts session time by adding one to the receiver's elapsedTicks on each run, on
 * the Timer's own thread.
 */
package com.fenvetix.audio;

import java.util.TimerTask;

class TickTask extends TimerTask {

    final SwipeReceiver receiver;

    TickTask(SwipeReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        receiver.elapsedTicks++;
    }
}
