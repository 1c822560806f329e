/*
 * Keeps the swipe session alive: until heartbeatRunning is cleared, this thread sends a fixed UDP
 * datagram to the gateway on port 9889 every 800 ms. startReading starts it; runReceiveLoop and
 * closeConnection clear the flag. An IOException, such as a failed send, ends it early.
 */
package com.fenvetix.reader3;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class HeartbeatThread extends Thread {
    final CardReader reader;

    HeartbeatThread(CardReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.heartbeatRunning = true;
        try {
            reader.heartbeatSocket = new DatagramSocket();
            reader.heartbeatPacket = new DatagramPacket("LKL_IDT_MOFi-3".getBytes(), "LKL_IDT_MOFi-3".length(),
                    InetAddress.getByName(reader.gatewayIp), 9889);
            while (reader.heartbeatRunning) {
                try {
                    // The first datagram goes out 800 ms after start, and the flag is checked only
                    // between sends.
                    Thread.sleep(800);
                    reader.heartbeatSocket.send(reader.heartbeatPacket);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
