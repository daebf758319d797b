/*
 * Stand-in for the Wi-Fi IR device (see README, "Stand-ins"), on 127.0.0.1:
 * - UDP 7682: a datagram "BMS:D:" + 4 address bytes is a discovery request, answered to port
 *   7683 of the sender with "BMS:V:" + its address + ':' + 6 MAC bytes + ':' + version + ':' +
 *   extra info, after a pause of a few milliseconds, as a device across the network answers
 *   after the sender has closed the socket it sent from (that socket shares port 7683 with the
 *   sender's listener); any other datagram holds IRUARTCommand frames, which it records.
 * - TCP 7681: records what a client sends and answers "BMS:R:" + the byte count in two bytes,
 *   high byte first.
 * It prints a line for each frame. Run it alone with its main.
 */
package com.pridaza.standin;

import com.pridaza.irblaster.command.IRUARTCommand;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;

public class WifiIrDeviceStandIn {
    public static final int UDP_PORT = 7682;
    public static final int UDP_ANSWER_PORT = 7683;
    public static final int TCP_PORT = 7681;
    static final byte[] ADDRESS = {127, 0, 0, 1};
    static final byte[] MAC = {0x00, 0x0C, 0x43, 0x76, 0x20, 0x15};
    static final String VERSION = "1.0.4";
    static final String EXTRA_INFO = "stand-in";
    static final long ANSWER_PAUSE_MS = 5;

    private DatagramSocket mUdp;
    private ServerSocket mTcp;
    private volatile boolean mStopped;
    private final FrameLog mFrames = new FrameLog();

    public static void main(String[] args) throws IOException {
        new WifiIrDeviceStandIn().start();
        System.out.println("Wi-Fi IR device stand-in on 127.0.0.1, UDP " + UDP_PORT + ", TCP " + TCP_PORT);
    }

    public WifiIrDeviceStandIn start() throws IOException {
        InetAddress local = InetAddress.getByAddress(ADDRESS);
        mUdp = new DatagramSocket(null);
        mUdp.setReuseAddress(true);
        mUdp.bind(new InetSocketAddress(local, UDP_PORT));
        mTcp = new ServerSocket();
        mTcp.setReuseAddress(true);
        mTcp.bind(new InetSocketAddress(local, TCP_PORT));
        thread(this::udpLoop);
        thread(this::tcpLoop);
        return this;
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        mStopped = true;
        mUdp.close();
        try {
            mTcp.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void udpLoop() {
        byte[] buf = new byte[2048];
        while (!mStopped) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                mUdp.receive(packet);
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(buf, 0, data, 0, data.length);
                if (new String(data, "ISO-8859-1").startsWith("BMS:D:") && data.length == 10) {
                    byte[] answer = discoverAnswer();
                    Thread.sleep(ANSWER_PAUSE_MS);
                    mUdp.send(new DatagramPacket(answer, answer.length, packet.getAddress(), UDP_ANSWER_PORT));
                } else {
                    record(data, "UDP");
                }
            } catch (IOException | InterruptedException e) {
                if (!mStopped) {
                    e.printStackTrace();
                }
            }
        }
    }

    static byte[] discoverAnswer() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("BMS:V:".getBytes("ISO-8859-1"));
        out.write(ADDRESS);
        out.write(':');
        out.write(MAC);
        out.write((":" + VERSION + ":" + EXTRA_INFO).getBytes("ISO-8859-1"));
        return out.toByteArray();
    }

    private void tcpLoop() {
        while (!mStopped) {
            try (Socket client = mTcp.accept()) {
                byte[] data = readAvailable(client);
                record(data, "TCP");
                byte[] answer = {'B', 'M', 'S', ':', 'R', ':', (byte) (data.length >> 8), (byte) data.length};
                client.getOutputStream().write(answer);
                client.getOutputStream().flush();
            } catch (IOException e) {
                if (!mStopped) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads until the client closes its side or sends nothing more for a moment.
     */
    private static byte[] readAvailable(Socket client) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = client.getInputStream();
        byte[] buf = new byte[1024];
        client.setSoTimeout(100);
        try {
            int count;
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
        } catch (SocketTimeoutException e) {
            // nothing more for now
        }
        return out.toByteArray();
    }

    private void record(byte[] data, String via) {
        for (IRUARTCommand frame : mFrames.take(data)) {
            System.out.println(String.format("device: %s frame, command 0x%02X, %d payload bytes",
                    via, frame.getCommandID() & 0xFF, frame.getPayload().length));
        }
    }

    public List<IRUARTCommand> getFrames() {
        return mFrames.getFrames();
    }

    /**
     * Waits until at least count frames were recorded or the time is up; returns the frames.
     */
    public List<IRUARTCommand> waitForFrames(int count, long timeoutMillis) throws InterruptedException {
        return mFrames.waitForFrames(count, timeoutMillis);
    }
}
