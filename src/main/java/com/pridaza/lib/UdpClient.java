package com.pridaza.lib;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Sends one datagram from a local port to a remote port. The local port is bound with address
 * reuse, so a UdpListener may listen on the same port for the answers.
 */
public class UdpClient {

    private int mLocalPort;
    private int mRemotePort;

    public UdpClient(int localPort, int remotePort) {
        mLocalPort = localPort;
        mRemotePort = remotePort;
    }

    /**
     * Sends data to the address, which may be a broadcast address.
     */
    public void broadcast(byte[] data, InetAddress address) throws IOException {
        // A null address makes the socket unbound, so reuse and broadcast are set before bind().
        DatagramSocket socket = new DatagramSocket(null);
        try {
            socket.setReuseAddress(true);
            socket.setBroadcast(true);
            socket.bind(new InetSocketAddress(mLocalPort));
            socket.send(new DatagramPacket(data, data.length, address, mRemotePort));
        } finally {
            // Closed after every send, so the local port is held only for one datagram.
            socket.close();
        }
    }

    /**
     * Sends data to the address given as text; a failure is printed, not thrown.
     */
    public void broadcast(byte[] data, String address) {
        try {
            // An unknown host throws UnknownHostException, an IOException, so it is printed too.
            broadcast(data, InetAddress.getByName(address));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
