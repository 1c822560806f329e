/*
 * A blocking FIFO that passes sample arrays and frames between threads, with every operation
 * synchronized on the queue object. take and put are poll and offer with Long.MAX_VALUE timeouts.
 * Each successful poll or offer calls notify to wake one waiter on the other side. Capacity is
 * Integer.MAX_VALUE, so in practice offer never waits.
 */
package com.fenvetix.d.util;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 同步阻塞队列: 线程间同步存储与读取
 *
 */
public class SyncQueue {

    private final int maxCapacity = Integer.MAX_VALUE;
    private int capacity = maxCapacity;
    private Queue queue;

    public SyncQueue() {
        queue = new LinkedList();
    }

    public Object take() {
    	// 取值(阻塞直到有值)
        return poll(Long.MAX_VALUE);
    }

    // 取值(阻塞直到有值或超时)
    public synchronized Object poll(long timeout) {
        Object result = null;
        for (;;) {
            // On an empty queue it waits up to timeout ms and returns null once that much time has
            // passed; an interrupt also returns null unless an item is already queued.
            if (queue.size() <= 0) {
                try {
                    long start = System.currentTimeMillis();
                    // 阻塞线程 , 调用队列的线程得有锁
                    wait(timeout);
                    long end = System.currentTimeMillis();
                    if (end - start >= timeout) {
                        break;
                    }
                } catch (InterruptedException ex) {
                    if (queue.size() > 0) {
                        continue;
                    } else {
                        break;
                    }
                }
            }
            // If a wake-up leaves the queue empty before the time runs out, the loop goes round
            // and waits again.
            if (queue.size() > 0){
                // 取到存储的对象
                result = queue.poll();
                // 唤醒等待中的put
                notify();
                break;
            }
        }
        // 返回取到的对象
        return result;
    }

    public boolean put(Object obj) {
        return offer(obj, Long.MAX_VALUE);
    }

    // 尝试存放进队列中
    public synchronized boolean offer(Object e, long timeout) {
        boolean added = false;
        for (;;) {
            if (queue.size() >= capacity) {
                try {
                    long start = System.currentTimeMillis();
                    wait(timeout);
                    long end = System.currentTimeMillis();
                    if (end - start >= timeout) {
                        break;
                    }
                } catch (InterruptedException ex) {
                    if (queue.size() >= capacity) {
                        break;
                    } else {
                        continue;
                    }
                }
            }
            if (queue.size() < capacity) {
                queue.offer(e);
                // 唤醒等待中的take
                notify();
                added = true;
                break;
            }
        }
        // 返回是否已存入
        return added;
    }

    // 同步清空队列
    public synchronized void clear() {
        // Clearing calls no notify, so blocked callers stay waiting.
        queue.clear();
    }

}
