/*
 * Runs Server, Client, TcpClient, TcpListener and UdpListener over loopback on free ports. It
 * checks that CParser frames a package, that the server's parser posts the decoded text to a
 * Handler on the main looper, and that a damaged frame is answered with NAK and posts nothing.
 * NullParser and the listeners are checked to pass the raw bytes on. Each test stops what it
 * started.
 */
package com.pridaza.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pridaza.IRKit.StandInTestBase.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Client to Server through the parsers, and the listeners and clients.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkingTest {
    /**
     * Collects msg.obj of each message the handler runs, in the order they run.
     */
    final List<Object> handled = Collections.synchronizedList(new ArrayList<Object>());
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handled.add(msg.obj);
        }
    };

    static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed before returning, so the
        // server can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    Server startServer(int port, IPackageParser parser) throws Exception {
        Server server = new Server(port, parser);
        new Thread(server).start();
        // No readiness signal is available, so 200 ms gives the server thread time to bind before
        // clients connect.
        Thread.sleep(200);
        return server;
    }

    /**
     * Sends the bytes, ends the output and returns all that the server answers.
     */
    static byte[] exchange(int port, byte[] data) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.getOutputStream().write(data);
            // Ending the output tells the server the request is complete, while the input stays
            // open for its answer.
            socket.shutdownOutput();
            return CParser.getBytes(socket.getInputStream());
        }
    }

    @Test
    public void framedPackageReachesTheHandlerAndABadCrcIsRefused() throws Exception {
        int port = freePort();
        Server server = startServer(port, new CParser(handler));
        assertTrue(new Client(new CParser(null)).SendPackage("127.0.0.1", port, "volume up"));
        await(() -> handled.size() == 1);
        assertEquals("volume up", handled.get(0));

        CParser parser = new CParser(null);
        byte[] frame = parser.getFormatedPackage("mute");
        assertArrayEquals(parser.getResponsePackage("ACK"), exchange(port, frame));
        // Changing the final byte means the frame no longer verifies, so the server answers NAK
        // instead of ACK.
        frame[frame.length - 1] ^= 0x55;
        assertArrayEquals(parser.getResponsePackage("NAK"), exchange(port, frame));
        final List<byte[]> replies = Collections.synchronizedList(new ArrayList<byte[]>());
        new TcpClient("127.0.0.1", port, (data, length) -> replies.add(data)).execute(frame);
        await(() -> replies.size() == 1);
        assertArrayEquals(parser.getResponsePackage("NAK"), replies.get(0));
        // Parsing the damaged frame fails and posts nothing; "mute" in the list below comes from
        // the valid exchange above.
        assertFalse(new CParser(handler).parse(frame, 6));
        // Runs the messages still queued on the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("volume up", "mute"), handled);
        server.stop();
    }

    @Test
    public void nullParserPassesTheBytesThrough() throws Exception {
        int port = freePort();
        Server server = startServer(port, new NullParser(handler));
        assertTrue(new Client(new NullParser(null)).SendPackage("127.0.0.1", port, "raw"));
        await(() -> handled.size() == 1);
        assertArrayEquals("raw".getBytes(), (byte[]) handled.get(0));
        // NullParser has no reply framing, so it gives null.
        assertEquals(null, new NullParser(handler).getResponsePackage("ACK"));
        server.stop();
    }

    @Test
    public void listenersHandReceivedDataToTheirCallback() throws Exception {
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());
        // Only the first length bytes are decoded, since the buffer may be longer than what was
        // received.
        IDataReceiveCallback callback = (data, length) -> received.add(new String(data, 0, length));
        int tcpPort = freePort();
        TcpListener tcp = new TcpListener(tcpPort, callback);
        tcp.start();
        int udpPort = freePort();
        UdpListener udp = new UdpListener(udpPort, callback);
        udp.start();
        Thread.sleep(200);
        assertTrue(tcp.isRunning() && udp.isRunning());

        new Client(null).SendPackage("127.0.0.1", tcpPort, "over tcp");
        // Sends from another free port to the listener's port on loopback.
        new UdpClient(freePort(), udpPort).broadcast("over udp".getBytes(), "127.0.0.1");
        await(() -> received.size() == 2);
        assertTrue(received.contains("over tcp") && received.contains("over udp"));

        tcp.stop();
        udp.stop();
        assertFalse(tcp.isRunning() || udp.isRunning());
    }
}
