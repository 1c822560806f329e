/*
 * Passes a failure and its processor to the listener's onFailure. Exceptions thrown by the
 * listener are only logged, so error reporting cannot loop.
 */
package com.b.c.emv;

class ErrorNotifyTask implements Runnable {
    final EmvProcessor owner;
    final Exception error;

    ErrorNotifyTask(EmvProcessor owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        try {
            this.owner.listener.onFailure(this.owner, this.error);
        } catch (Exception e) {
            EmvProcessor.logger.error("do listener onEmvError meeting error!", e);
        }
    }
}
