/*
 * Turns the reader's UDP presence announcements into the flags CardReader checks before sending
 * commands. While reader.searching is set, the thread blocks on receive and zeroes idleCount for
 * any packet, so the DisconnectTimerTask watchdog sees the reader as alive. The two known strings
 * set received and deviceAvailable. A Wi-Fi multicast lock is held while the thread runs and
 * released on exit, and the timer is cancelled in every case.
 */
package com.fenvetix.reader3;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Timer;

class MulticastListener extends Thread {
    DatagramSocket listenSocket;
    DatagramPacket listenPacket;
    int port;
    CardReader reader;

    volatile int idleCount;
    volatile boolean received;
    volatile boolean timeoutArmed;
    String currentMessage;
    volatile String lastMessage;
    /**
     * When set, the next presence packet posts message 0; the watchdog sets it again after a
     * disconnect.
     */
    volatile boolean needsNotify;
    boolean deviceAvailable;

    @Override
    public void run() {

        reader.multicastLock = reader.wifiManager.createMulticastLock("LKL_IDT_MOFI");
        //androi多播数据包只能使用UDP的方式发送,本身是不可靠非链接的传输
        reader.multicastLock.acquire();
        //接收包的大小
        byte[] randomAccessMemory = new byte[2 * 6 + 2];
        Timer timer = null;
        try {
            listenSocket = new DatagramSocket(port);
            listenPacket = new DatagramPacket(randomAccessMemory, randomAccessMemory.length);
            timer = new Timer();
            //定时任务 （延时0.5s,以1.2s的频率执行定时任务）
            timer.schedule(new DisconnectTimerTask(this), 500, 1200);
            while (reader.searching) {
                // Cleared before each blocking receive, so the watchdog sees an empty value while
                // no packet arrives.
                lastMessage = "";
                //阻塞，等待数据包到来
                listenSocket.receive(listenPacket);
                currentMessage = new String(listenPacket.getData());
                // Any packet, known or not, counts as a sign of life.
                idleCount = 0;
                //接收到了数据
                lastMessage = currentMessage;
                if ("LKL_IDT_MOFi-0".equals(currentMessage) || "LKL_IDT_MOFi-1".equals(currentMessage)) {
                    if (needsNotify) {
                        reader.handler.sendEmptyMessage(0);
                        needsNotify = false;
                        Log.d("koalsc", "通知监听器设备连接了....");
                    }
                    // 代表有数据接收
                    received = true;
                    // 代表接收到的数据报文为可操作报文
                    if ("LKL_IDT_MOFi-0".equals(currentMessage)) {
                        // 设备没有被占用
                        deviceAvailable = true;
                    }
                    if ("LKL_IDT_MOFi-1".equals(currentMessage)) {
                        // 这里是设备被占用
                        if (reader.connected) {
                            deviceAvailable = true;
                        } else {
                            deviceAvailable = false;
                        }
                    }
                }
            }
            // Reached only after searching is cleared and one more packet arrives.
            listenSocket.close();
            listenSocket = null;
            reader.multicastLock.release();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listenSocket != null) {
                listenSocket.close();
                listenSocket = null;
            }
            if (reader.multicastLock.isHeld()) {
                reader.multicastLock.release();
            }
        } finally {
            if (timer != null) {
                timer.cancel();
            }
        }
    }
}
