// Stand-in for the PAY-Fi Wi-Fi card reader (a device, not in the repository), for the tests only: on 127.0.0.1, the
// address the tests give the Wi-Fi settings as gateway, it announces itself by UDP to the app's presence port, counts
// the app's heartbeats on UDP 9889 and answers the app's commands on TCP 9888 in the reader's frames.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayFiStandIn {
    private final DatagramSocket heartbeatSocket;
    private final ServerSocket commandSocket;
    private final byte[] ksn;
    private final AtomicInteger heartbeats = new AtomicInteger();
    /** The reader's answers to a swipe command, in the order the card does it. */
    private final BlockingQueue<byte[]> swipeAnswers = new LinkedBlockingQueue<byte[]>();
    /** Replies go out with a wrong checksum (a line error). */
    public volatile boolean corrupt;

    private PayFiStandIn(byte[] ksn) throws IOException {
        this.ksn = ksn;
        InetAddress local = InetAddress.getByName("127.0.0.1");
        heartbeatSocket = new DatagramSocket(new InetSocketAddress(local, 9889));
        commandSocket = new ServerSocket();
        commandSocket.setReuseAddress(true);
        commandSocket.bind(new InetSocketAddress(local, 9888));
        daemon(new Runnable() {
            public void run() {
                countHeartbeats();
            }
        });
        daemon(new Runnable() {
            public void run() {
                answerCommands();
            }
        });
    }

    public static PayFiStandIn start(byte[] ksn) throws IOException {
        return new PayFiStandIn(ksn);
    }

    /** Sends the presence message to the app: free ("-0") or busy with another phone ("-1"). */
    public void announce(int port, boolean busy) throws IOException {
        byte[] message = ("LKL_IDT_MOFi-" + (busy ? 1 : 0)).getBytes("US-ASCII");
        DatagramSocket socket = new DatagramSocket();
        socket.send(new DatagramPacket(message, message.length, InetAddress.getByName("127.0.0.1"), port));
        socket.close();
    }

    public int heartbeats() {
        return heartbeats.get();
    }

    /** What the reader answers to the pending swipe command: a reply code (0x0A00 card read, 0x0A02 timeout...). */
    public void swipe(int code, byte[] data) {
        swipeAnswers.add(frame(code, data));
    }

    public void stop() {
        heartbeatSocket.close();
        try {
            commandSocket.close();
        } catch (IOException e) {
            // closed already
        }
    }

    private void countHeartbeats() {
        byte[] buffer = new byte[32];
        while (!heartbeatSocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                heartbeatSocket.receive(packet);
                if ("LKL_IDT_MOFi-3".equals(new String(buffer, 0, packet.getLength(), "US-ASCII"))) {
                    heartbeats.incrementAndGet();
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Each connection carries one command: AA 02 CMD 00 0F CHK, CHK the XOR of the bytes before it. */
    private void answerCommands() {
        while (!commandSocket.isClosed()) {
            try {
                Socket connection = commandSocket.accept();
                InputStream in = connection.getInputStream();
                byte[] command = new byte[6];
                int read = 0;
                while (read < 6) {
                    int n = in.read(command, read, 6 - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                byte check = 0;
                for (int i = 0; i < 5; i++) {
                    check ^= command[i];
                }
                byte[] reply = null;
                if (read == 6 && (command[0] & 0xFF) == 0xAA && check == command[5]) {
                    if (command[2] == 0x03) {
                        reply = frame(0x0300, ksn);
                    } else if (command[2] == 0x0A) {
                        reply = swipeAnswers.take();
                    }
                }
                if (reply != null) {
                    OutputStream out = connection.getOutputStream();
                    out.write(reply);
                    out.flush();
                }
                Thread.sleep(200);
                connection.close();
            } catch (IOException e) {
                return;
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** 55 LEN CMDH CMDL data 0F CHK: LEN counts the command and data bytes, CHK is the XOR of all bytes before it. */
    private byte[] frame(int code, byte[] data) {
        byte[] frame = new byte[data.length + 6];
        frame[0] = 0x55;
        frame[1] = (byte) (data.length + 2);
        frame[2] = (byte) (code >> 8);
        frame[3] = (byte) code;
        System.arraycopy(data, 0, frame, 4, data.length);
        frame[data.length + 4] = 0x0F;
        byte check = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            check ^= frame[i];
        }
        frame[frame.length - 1] = (byte) (corrupt ? ~check : check);
        return frame;
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body, "PAY-Fi stand-in");
        thread.setDaemon(true);
        thread.start();
    }
}
