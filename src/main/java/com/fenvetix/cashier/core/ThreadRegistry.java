/*
 * Keeps at most one live thread per string key: startThread registers and starts a thread under
 * the map's lock, replacing an entry only once its thread has terminated. A daemon Timer runs
 * CleanupTask after one second and then every minute to drop terminated entries.
 */
package com.fenvetix.cashier.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ThreadRegistry {
    static ThreadRegistry instance = new ThreadRegistry ();

    Map threads;

    private TimerTask cleanupTask;
    private Timer timer;

    protected ThreadRegistry() {
        super();
        threads = new HashMap();
        cleanupTask = new CleanupTask(this);
        timer = new Timer(true);
        timer.schedule(cleanupTask, 1000, 60 * 1000);
    }

    public static boolean isRunning(String key) {
        // True for any registered entry, including a terminated thread not yet swept by the
        // cleanup timer.
        return (Thread) instance.threads.get(key) != null;
    }

    public static boolean start(String key, Runnable runnable) {
        if (key == null || runnable == null)
            return false;
        Thread thread = new Thread(runnable);
        return startThread(key, thread);
    }

    public static boolean startThread(String key, Thread thread) {
        if (key == null || thread == null) {
            return false;
        }
        synchronized (instance.threads) {
            Thread t = (Thread) instance.threads.get(key);
            if (t == null || t.getState() == Thread.State.TERMINATED) {
                instance.threads.put(key, thread);
                // start can throw, for example on a thread that was already started, so the entry
                // is removed to keep the key free.
                try {
                    thread.start();
                } catch (Exception e) {
                    // 启动失败，移除登记
                    instance.threads.remove(key);
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        timer.cancel();
        super.finalize();
    }
}
