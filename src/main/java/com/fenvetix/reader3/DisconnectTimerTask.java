/*
 * Watchdog that MulticastListener's timer runs every 1.2 s. Each tick raises idleCount, and the
 * listener zeroes it on every packet. Once the count passes 4, the task posts message 1, closes
 * the reader's connection and resets the presence flags.
 */
package com.fenvetix.reader3;

import android.util.Log;

import java.util.TimerTask;

class DisconnectTimerTask extends TimerTask {
    final MulticastListener listener;

    DisconnectTimerTask(MulticastListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        // lastMessage is empty while the listener waits in receive.
        if (listener.lastMessage.equalsIgnoreCase("")) {
            // With no packets, five ticks raise the count to 5 and the sixth fires, about 7.2 s
            // after the last packet.
            if (listener.idleCount > 4) {
                // The disconnect fires once. It re-arms only after a packet resets idleCount and a
                // later tick increments it.
                if (listener.timeoutArmed) {
                    //发送消息-设备断开了
                    listener.reader.handler.sendEmptyMessage(1);
                    //下次连接时通知监听器设备连接了
                    listener.needsNotify = true;
                    //标记没有数据接收
                    listener.received = false;
                    listener.timeoutArmed = false;
                    Log.d("koalsc", "断开了..0=" + listener.idleCount);
                    //关闭连接(包括心跳线程)
                    listener.reader.closeConnection();

                    //刷新多播锁
                    listener.reader.multicastLock.release();
                    listener.reader.multicastLock.acquire();
                }
            } else {
                listener.idleCount++;
                listener.timeoutArmed = true;
                Log.d("koalsc", "1=..." + listener.idleCount);
            }
        }

    }
}
