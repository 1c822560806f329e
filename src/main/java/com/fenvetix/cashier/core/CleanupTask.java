/*
 * Timer task that sweeps the registry's key-to-thread map and removes entries whose thread has
 * terminated, which frees those keys so isRunning no longer reports them.
 */
package com.fenvetix.cashier.core;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

// 清理已经结束的线程的任务
class CleanupTask extends TimerTask {
    final ThreadRegistry registry;

    CleanupTask(ThreadRegistry registry) {
        super();
        this.registry = registry;
    }

    @Override
    public void run() {
        // Holds the same monitor that startThread uses, so a sweep cannot interleave with a
        // registration.
        synchronized (ThreadRegistry.instance.threads) {
            Iterator it = registry.threads.entrySet().iterator();
            Map.Entry entry;
            Thread thread;
            while (it.hasNext()) {
                entry = (Map.Entry) it.next();
                thread = (Thread) entry.getValue();
                if (thread != null && thread.getState() == Thread.State.TERMINATED) {
                    it.remove();
                }
            }
        }
    }
}
