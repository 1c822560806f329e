/*
 * Drives a Wi-Fi card-swipe reader. A MulticastListener thread watches UDP presence packets and
 * records whether the reader is reachable and free. fetchKsn and startReading then fill a six-byte
 * command and start two threads: a UDP heartbeat and a receive thread. The receive thread runs
 * runReceiveLoop, which opens TCP to the gateway on port 9888, sends the command with its XOR
 * checksum and assembles one reply into a ring buffer. readFrame validates that reply and
 * dispatches it by command code, filling the result fields and posting integer codes to the
 * Handler. setListening(true) must run first, and startReading requires the state to be idle.
 */
package com.fenvetix.reader3;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;

public class CardReader {
    /**
     * Command code of the last valid frame. readFrame sets it, and runReceiveLoop reads it to
     * decide which result to store or which handler message to send.
     */
    private int command;
    boolean connected;
    /**
     * Six-byte request: 0xaa, 0x02, two command-code bytes, 0x0f, then a checksum slot. fetchKsn
     * and startReading zero that slot, and runReceiveLoop fills it before sending.
     */
    private byte[] commandBuffer;
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private String encTracks;
    private MulticastListener listener;
    private int track1Length;
    private int track2Length;
    private int track3Length;
    /**
     * Holds bytes of complete replies until readFrame scans them. Both indices wrap modulo 256,
     * and readFrame resets them to 0 once it extracts a frame.
     */
    private byte[] ringBuffer;
    private int writeIndex;
    private int readIndex;
    String gatewayIp;
    private String cardNumber;
    private String expiryDate;
    private String randomNumber;
    WifiManager wifiManager;
    Handler handler;
    DatagramSocket heartbeatSocket;
    DatagramPacket heartbeatPacket;
    boolean heartbeatRunning;
    /**
     * When set, the next fetchKsn sleeps 1200 ms and clears the flag, so the delay happens only
     * once.
     */
    boolean needsDelay;
    private ReaderState state;
    WifiManager.MulticastLock multicastLock;
    /**
     * True while a listener should keep receiving; setListening checks it so it does not start a
     * second listener.
     */
    boolean searching;
    private String ksn;
    /**
     * Text built from readFrame results during one reply; the dispatch in runReceiveLoop moves it
     * into ksn or clears it.
     */
    private String receivedData;
    private int presencePort;

    /**
     * The reader announces itself by UDP on presencePort; replies come to handler. The gateway is
     * the Wi-Fi network's (its DHCP gateway).
     */
    public CardReader(Context context, Handler handler, int presencePort) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.handler = handler;
        this.presencePort = presencePort;
        this.gatewayIp = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
        // The listener made here is never started, so listener.received stays false. Until
        // setListening(true) starts a fresh one, fetchKsn and startReading report no device
        // (message 3).
        this.listener = new MulticastListener();
        this.commandBuffer = new byte[6];
        this.ringBuffer = new byte[256];
        this.receivedData = "";
        this.state = ReaderState.STATE_IDLE;
    }

    /** The last read card, for the driver once the reader reports it (message 9). */
    public String getKsn() {
        return ksn;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getEncTracks() {
        return encTracks;
    }

    public int getTrackLength(int track) {
        // Any track number other than 1 or 2 returns track 3's length.
        return track == 1 ? track1Length : track == 2 ? track2Length : track3Length;
    }

    // 将byte数组转为小写的16进制字符串
    public static String bytesToHex(byte[] src) {
        StringBuffer stringBuffer = new StringBuffer(src.length * 2);
        int i = 0;
        int len = src.length;
        while (i < len) {
            // 这里需要先将byte转为int（因为在java中byte是-128至127的有符号数型，而十六进制数是无符号的）
            int v = src[i];
            while (v < 0) {
                v += 256;
            }
            // Values below 16 format as one digit, so a zero is added to keep two characters per
            // byte. For example, {0x0a, (byte) 0xff} gives "0aff", with -1 lifted to 255 first.
            if (v < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toString(v, 16));
            i++;
        }
        return stringBuffer.toString();
    }

    // 去掉解析的数据的头和尾
    public String stripFrame(String dataString) {
        // Drops the first 4 bytes as 8 hex characters: header, length byte and the two
        // command-code bytes. Also drops the last 2 bytes as 4 characters: the 0x0f trailer and
        // the checksum. What remains is the payload; input shorter than 12 characters makes
        // substring throw.
        return dataString.substring(8, dataString.length() - 4);
    }

    // 接收数据线程执行体
    public void runReceiveLoop() {
        gatewayIp = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
        // The address string is built and then split again at the colon, so the port is always
        // 9888 and the IP is the gateway's.
        String serverAddr = gatewayIp + ":" + 9888;
        int m = serverAddr.indexOf(":");
        String ip = serverAddr.substring(0, m);
        Log.d("koalsc", "sip" + ip);
        int port = Integer.parseInt(serverAddr.substring(m + 1));
        Log.d("koalsc", "port" + port);
        byte newChecksum = 0;

        // 这里开启socket
        try {
            socket = new Socket(ip, port);
            // A read blocked longer than 1500 ms throws an IOException, which the loop's catch
            // turns into closeConnection.
            socket.setSoTimeout(1500);
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            connected = true;
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.d("koalsc", "socket连接失败了.");
            // A failed connect clears the heartbeat flag and resets the state to idle. If an
            // operation was in progress, message 7 is sent.
            closeConnection();
            return;
        }

        // 计算校验和：所有字节按字节异或运算，结果就是校验值
        for (int i = 0; i < commandBuffer.length; i++) {
            // The caller zeroes index 5, so this XOR equals the XOR of the first five bytes. For
            // the KSN request aa 02 03 00 0f that is 0xa4; for the swipe request aa 02 0a 00 0f it
            // is 0xad.
            newChecksum ^= commandBuffer[i];
        }

        // 添加校验和到数据包中
        commandBuffer[5] = newChecksum;
        // 这里开始发送命令到刷卡器
        if (outputStream != null) {
            try {
                outputStream.write(commandBuffer);
                outputStream.flush();
            } catch (IOException e) {
                // A failed write posts message 7, yet the loop below still runs and waits for a
                // reply.
                handler.sendEmptyMessage(7);
                e.printStackTrace();
            }
        } else {
            Log.d("koalsc", "数据发送失败，Socket没有连接");
        }


        // 报文长度
        int len = 0;
        // 已接收的字节数
        int rx = 0;
        // 已接收的不完整包的个数
        int packetCount = 0;
        byte[] rxTemp = new byte[256];


        // 接收和处理读卡器发上来的数据
        while (connected) {
            try {
                if (inputStream != null) {
                    // available() is polled without sleeping, so the loop spins until bytes arrive
                    // or connected is cleared.
                    if (inputStream.available() > 0) {
                        byte[] RX_Data = new byte[64];
                        int read = inputStream.read(RX_Data);
                        // 第一个包的第二个字节是报文长度
                        if (packetCount == 0) {
                            // A whole frame is len + 4 bytes (header, length byte, trailer and
                            // checksum), so reading continues until rx reaches that.
                            len = RX_Data[1] & 0xff;
                        }

                        rx += read;

                        // 缓存RX_Data的新数据到rxTemp
                        for (int i = 0; i < read && rx - read + i < rxTemp.length; i++) {
                            rxTemp[rx - read + i] = RX_Data[i];
                        }

                        // 报文还没有接收完整
                        if (rx < len + 4) {
                            packetCount++;
                            continue;
                        }
                        if (read > 0) {
                            // Only the first len + 4 bytes are moved into the ring buffer; any
                            // further bytes from the same reads are not used.
                            int frameLength = Math.min(len + 4, rxTemp.length);
                            for (int i = 0; i < frameLength; i++) {
                                ringBuffer[writeIndex++] = rxTemp[i];
                                writeIndex %= 256;
                            }

                            Log.d("koalsc", "w_Rx_Data = " + writeIndex);

                            // readFrame also sets command, which the checks below compare; a null
                            // result clears the accumulated text.
                            String frameOfData = readFrame();
                            if (frameOfData != null) {
                                receivedData += frameOfData;
                            } else {
                                receivedData = "";
                            }
                            // 这里是在读取刷卡器的KSN返回值时，需要用到的逻辑处理
                            if (receivedData != null && command == 0x0300) {
                                if (!"".equals(ksn) && ksn != null) {
                                    ksn = "";
                                }
                                // The KSN is the payload hex of the 0x0300 reply, and storing it
                                // ends the wait loop in fetchKsn.
                                ksn = receivedData;
                                receivedData = "";
                            }
                            // 刷卡器返回刷卡成功数据，走刷卡成功的逻辑
                            if (receivedData != null && command == 0x0A00) {
                                //发送消息
                                handler.sendEmptyMessage(9);
                                receivedData = "";
                                state = ReaderState.STATE_IDLE;
                            }
                            // 刷卡器返回超时，走刷卡超时的逻辑
                            if (receivedData != null && command == 0x0A02) {
                                //发送消息
                                handler.sendEmptyMessage(8);
                                receivedData = "";
                                state = ReaderState.STATE_IDLE;
                            }
                            // 刷卡器返回数据错误，走刷卡错误的逻辑
                            if (receivedData != null && command == 0x0A03) {
                                //发送消息
                                handler.sendEmptyMessage(10);
                                receivedData = "";
                                state = ReaderState.STATE_IDLE;
                            }
                            if (receivedData != null && command == 0x0b00) {
                                receivedData = "";
                                state = ReaderState.STATE_IDLE;
                            }
                            if (receivedData != null && command == 0x0b00 + 1) {
                                receivedData = "";
                                state = ReaderState.STATE_IDLE;
                            }
                            // After any complete reply, the connection ends and the heartbeat
                            // stops, so each command gets one connection and one reply.
                            connected = false;
                            inputStream.close();
                            outputStream.close();
                            heartbeatRunning = false;
                        }
                    }
                } else {
                    Log.d("koalsc", "接收不了数据，Socket是关闭的");
                }
            } catch (IOException ee) {
                ee.printStackTrace();
                // closeConnection clears connected, which ends this loop.
                closeConnection();
            }
        }
    }

    public void setListening(boolean listening) {
        // A new listener starts only while searching is unset. Passing false just clears the flag;
        // the thread exits after its next packet, because it checks the flag only between blocking
        // receives.
        if (listening && !searching) {
            searching = true;
            listener = new MulticastListener();
            listener.reader = this;
            listener.port = presencePort;
            listener.needsNotify = true;
            listener.start();
        } else if (!listening) {
            searching = false;
        }
    }

    // 解析刷卡器返回过来的报文
    public String parseCardData(String frame) {
        // Message 5 and the decoding state come before parsing; readFrame has already sent 14 and
        // set the recording state.
        handler.sendEmptyMessage(5);
        state = ReaderState.STATE_DECODING;

        // 刷卡返回的数据总长度
        int totalLength = Integer.parseInt(frame.substring(2, 4), 16);
        // 去掉头部和尾部的数据
        String strData = frame.substring(8, frame.length() - 4);
        // 解析磁道数据的长度
        track1Length = Integer.parseInt(strData.substring(0, 2), 16);
        track2Length = Integer.parseInt(strData.substring(2, 4), 16);
        track3Length = Integer.parseInt(strData.substring(4, 6), 16);

        // 解析卡号，20个字符
        String cardNumber = strData.substring(6, 26);
        if (cardNumber.endsWith("a")) {
            // Trailing "a" characters are padding, and the number is cut at its first "a"; for
            // example, "1234567890123456aaaa" becomes "1234567890123456".
            cardNumber = cardNumber.substring(0, cardNumber.indexOf("a"));
        }
        // 保留卡号的前6位和后4位，中间以*号显示。
        String str = "";
        for (int i = 0; i < cardNumber.length() - 10; i++) {
            str += "*";
        }
        // Keeps the first 6 and last 4 digits and stars the rest, so a 16-digit number gets 6
        // stars. Numbers shorter than 10 digits are kept as they are.
        String _cardNumber = cardNumber.length() < 10 ? cardNumber
                : cardNumber.substring(0, 6) + str + cardNumber.substring(cardNumber.length() - 4);

        // 解析随机数
        String randomNumber = strData.substring(26, 42).toUpperCase();
        // 解析磁道
        int trackByteLength = totalLength - 2 - 3 - 10 - 8 - 4;

        encTracks = strData.substring(42, 42 + trackByteLength * 2);

        //需要进行二次解析
        String _cardExpireDate = strData.substring(42 + trackByteLength * 2, strData.length());
        // Keeps the second hex character of each of the four expiry bytes; for example, "a1b2c3d4"
        // becomes "1234".
        expiryDate = _cardExpireDate.substring(1, 2).concat(_cardExpireDate.substring(3, 4)).concat(_cardExpireDate.substring(5, 6)).concat(_cardExpireDate.substring(7));

        String msg = "刷卡成功：\n";
        msg += "银行卡号：" + _cardNumber + "\n";
        // The field receives the masked form, so getCardNumber returns the number with its middle
        // digits starred.
        this.cardNumber = _cardNumber;

        msg += "随机数：" + randomNumber + "\n";
        this.randomNumber = randomNumber;

        msg += "T1：" + track1Length + "\n";
        msg += "T2：" + track2Length + "\n";
        msg += "T3：" + track3Length + "\n";

        // This summary becomes readFrame's result and is appended to receivedData.
        return msg;
    }

    // 这里更新状态为发送刷卡命令，同时获取一下KSN，开始线程读刷卡返回数据，更新状态为刷卡
    public void startReading() {
        // Fetching the KSN first can block this thread about 1.5 s, plus 1.2 s more when
        // needsDelay is set.
        if (ksn == null) {
            ksn = fetchKsn();
        }
        if (listener.received) {
            if (listener.deviceAvailable) {
                if (state != ReaderState.STATE_IDLE) {
                    // A swipe request while another is active throws instead of waiting.
                    throw new IllegalStateException("设备状态非空闲");
                }
                state = ReaderState.STATE_WAITING_FOR_DEVICE;
                handler.sendEmptyMessage(2);

                // 命令报文
                commandBuffer[0] = (byte) 0xaa;
                commandBuffer[1] = (byte) 0x02;
                commandBuffer[2] = (byte) 0x0a;
                commandBuffer[3] = (byte) 0x00;
                commandBuffer[4] = (byte) 0x0f;
                // 校验和
                commandBuffer[5] = (byte) 0x00;

                // 这里启动线程，不停的发送数据到刷卡器，已刷新socket心跳
                new HeartbeatThread(this).start();

                // The receive thread opens the connection, sends commandBuffer and, after one
                // reply, stops itself and the heartbeat.
                new Thread(new ReceiveTask(this)).start();

                handler.sendEmptyMessage(4);
            } else {
                // Message 12 means the reader announced itself busy; message 3 below means no
                // presence packet has been received yet.
                handler.sendEmptyMessage(12);
                Log.d("koalsc", "设备被占用");
            }
        } else {
            handler.sendEmptyMessage(3);
            state = ReaderState.STATE_IDLE;
        }
    }

    // 获取KSN
    public String fetchKsn() {
        // Clearing ksn first lets the wait below notice the value the receive thread stores.
        ksn = null;
        if (needsDelay) {
            try {
                needsDelay = false;
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (listener.received) {
            if (listener.deviceAvailable) {
                // 如果空闲就发送获取KSN命令
                if (state == ReaderState.STATE_IDLE) {
                    // 命令报文
                    commandBuffer[0] = (byte) 0xaa;
                    commandBuffer[1] = (byte) 0x02;
                    commandBuffer[2] = (byte) 0x03;
                    commandBuffer[3] = (byte) 0x00;
                    commandBuffer[4] = (byte) 0x0f;
                    // 校验和
                    commandBuffer[5] = (byte) 0x00;

                    // 这里启动线程，不停的发送数据到刷卡器，已刷新socket心跳
                    new KeepAliveThread(this).start();

                    // The reply code 0x0300 makes runReceiveLoop store the KSN.
                    new Thread(new ReceiveRunnable(this)).start();
                } else {
                    Log.d("koalsc", "设备非空闲！");
                }
                if (ksn == null) {
                    long startTime = System.currentTimeMillis();
                    // This waits on the calling thread without sleeping. After 1500 ms it posts
                    // message 13 and returns null. When the reader was not idle, no command went
                    // out, so the wait normally ends that way.
                    while (ksn == null) {
                        if (System.currentTimeMillis() - startTime > 1500) {
                            Log.d("koalsc", "获取KSN超时！");
                            handler.sendEmptyMessage(13);
                            break;
                        }
                    }
                    return ksn;
                } else {
                    state = ReaderState.STATE_IDLE;
                    return ksn;
                }
            } else {
                handler.sendEmptyMessage(12);
                Log.d("koalsc", "设备被占用！");
                // Returns "" when the reader is busy and null when there is no presence, so
                // callers can tell the two apart.
                return "";
            }
        } else {
            Log.d("koalsc", "设备没有连接！");
            handler.sendEmptyMessage(3);
            state = ReaderState.STATE_IDLE;
            ksn = null;
            return ksn;
        }
    }

    // 超时时走这个逻辑
    public String onTimeout(String frame) {
        // Only resets the state; runReceiveLoop posts the timeout message 8.
        state = ReaderState.STATE_IDLE;
        return "刷卡超时：请在启动后30秒内刷卡！";
    }

    // 刷卡错误时走这个逻辑
    public String onSwipeError(String frame) {
        handler.sendEmptyMessage(5);
        // A swipe error passes through the decoding state; runReceiveLoop then posts 10 and
        // returns to idle.
        state = ReaderState.STATE_DECODING;
        handler.sendEmptyMessage(14);
        return "刷卡错误：请注意刷卡姿势及速度！";
    }

    public void closeConnection() {
        try {
            connected = false;
            heartbeatRunning = false;
            if (inputStream != null && outputStream != null) {
                inputStream.close();
                outputStream.close();
            }
            // 如果刷卡期间突然拔掉刷卡器。
            if (state == ReaderState.STATE_DECODING) {
                handler.sendEmptyMessage(7);
            }
            if (state == ReaderState.STATE_WAITING_FOR_DEVICE) {
                handler.sendEmptyMessage(7);
            }
            state = ReaderState.STATE_IDLE;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void closeStreams() {
        // Unlike closeConnection, this also stops the listener loop, and it leaves the state
        // unchanged without sending a message.
        searching = false;
        connected = false;
        if (inputStream != null && outputStream != null) {
            try {
                inputStream.close();
                outputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public ReaderState getState() {
        return state;
    }

    //判断状态（有无数据，能不能操作）
    public boolean isReady() {
        //有应答数据
        if (listener.received) {
            if (listener.deviceAvailable) {
                //刷卡器可操作
                return true;
            } else {
                //设备被占用
                handler.sendEmptyMessage(12);
                Log.d("koalsc", "设备被占用");
                return false;
            }
        }
        // With no presence packet yet, this returns false without posting a message.
        return false;
    }

    //提示（返回，连接成功，刷卡器已就绪）
    public boolean checkDeviceReady() {
        boolean ready = isReady();
        if (ready) {
            // When the reader is busy, isReady has already posted 12, so the handler sees 12 and
            // then 1.
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(1);
        }
        return ready;
    }

    // 从环形缓冲区中查找并解析一个完整的报文
    public String readFrame() {
        String dataString = null;
        int i = readIndex, count = 0;
        int length;
        // Counts unread bytes by stepping from readIndex to writeIndex modulo 256. For example,
        // 250 and 4 give 10; equal indices give 0, and nothing is parsed.
        while (i != writeIndex) {
            i++;
            i %= 256;
            count++;
        }
        if (count != 0) {
            byte[] buffer = new byte[256 + 4];
            byte chksum, h1, h2;
            boolean found = false;
            // Tries each unread offset as a frame start. A valid start has 0x55, then a length
            // byte, with 0x0f at offset length + 2 and the checksum at length + 3. Every index
            // wraps at 256.
            for (i = 0; i < count; i++) {
                h1 = ringBuffer[(i + readIndex) % 256];
                length = ringBuffer[(i + readIndex + 1) % 256] & 0xff;
                length = Math.abs(length);
                h2 = ringBuffer[(i + readIndex + length + 2) % 256];
                chksum = ringBuffer[(i + readIndex + length + 3) % 256];
                if ((0x55 == (h1 & 0xff)) && (0x0f == (h2 & 0xff))) {
                    for (int k = 0; k < length + 4; k++) { // 4是头部尾部一共的字节长度
                        buffer[k] = ringBuffer[(i + readIndex + k) % 256];
                    }
                    byte m_chksum = 0x00;
                    // The checksum is the XOR of every frame byte before it.
                    for (int j = 0; j < length + 3; j++) {
                        m_chksum ^= buffer[j];
                    }
                    if (m_chksum == chksum) {
                        found = true;
                        // A valid frame empties the whole ring buffer, so any bytes stored after
                        // it are discarded too.
                        for (int k = 0; k < 256; k++) {
                            ringBuffer[k] = 0;
                        }
                        writeIndex = 0;
                        readIndex = 0;
                        dataString = bytesToHex(buffer);
                        // buffer holds 260 bytes, so its hex is trimmed to the frame's (length +
                        // 4) * 2 characters.
                        dataString = dataString.substring(0, (length + 4) * 2);
                        break;
                    }
                }

            }
            // When no offset passes, the buffer and indices stay as they are and null is returned.
            if (found) {
                // 第3、4个字节组成命令码，高字节在前
                command = ((int) buffer[2]) * 256 + ((int) buffer[3]);
                command = command & 0xffff;
                switch (command) {
                    default:
                        return null;
                    case 0x0300:
                        // 接收到主机发过来的KSN成功。
                        return stripFrame(dataString);
                    case 0x0A00:
                        // 刷卡成功
                        handler.sendEmptyMessage(14);
                        state = ReaderState.STATE_RECORDING;
                        return parseCardData(dataString);
                    case 0x0A02:
                        // 刷卡超时
                        return onTimeout(dataString);
                    case 0x0A03:
                        // 刷卡错误
                        handler.sendEmptyMessage(14);
                        state = ReaderState.STATE_RECORDING;
                        return onSwipeError(dataString);
                    case 0x0B00:
                        // 取消
                        return "取消成功";
                    case 0x0B01:
                        // 取消
                        return "取消成功";
                }
            }
        }
        return null;
    }
}
