/*
 * Runs as a Runnable on a caller's thread: it binds the port with address reuse, then accepts
 * connections one after another, reads each to end of stream, closes it and hands non-empty data
 * to the callback. stop() may come from another thread. It sets the flag and closes the server
 * socket, which wakes a blocked accept() with a SocketException that the loop then ignores. A peer
 * that keeps its side open holds up the next accept.
 */
package com.pridaza.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * The TCP twin of UdpServer: accepts one connection at a time, reads what the peer sends until it
 * closes its side, and hands the bytes to the callback.
 */
public class TcpServer implements Runnable {

    /**
     * The constructor always replaces this port.
     */
    protected int mLocalPort = 1969;
    protected ServerSocket mServerSocket = null;
    /**
     * Read and written only in synchronized methods, so a stop() on another thread is seen by the
     * loop.
     */
    protected boolean mIsStopped = false;
    protected IDataReceiveCallback mCallback = null;

    public TcpServer(int localPort, IDataReceiveCallback callback) {
        this.mLocalPort = localPort;
        this.mCallback = callback;
    }

    @Override
    public void run() {
        try {
            openServerSocket();

            while ( ! isStopped() ) {
                try {
                    Socket clientSocket = mServerSocket.accept();
                    try {
                        byte[] data = readAll(clientSocket.getInputStream());
                        // A peer that connects and closes without sending gives no callback.
                        if ( mCallback != null && data.length > 0 ) {
                            mCallback.onNetworkDataReceived(data, data.length);
                        }
                    } finally {
                        // Closed even when reading fails; an exception thrown by the callback goes
                        // on to the outer catch, which stops the server.
                        clientSocket.close();
                    }
                } catch (SocketException e) {
                    // stop() closes the socket, which ends a blocked accept()
                    if ( ! isStopped() ) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Again here, so a stop() that came before the socket was open still closes it.
            stop();

        } catch (final RuntimeException e) {
            // A bind failure from openServerSocket() also lands here; the server stops and run()
            // returns, so isRunning() turns false.
            e.printStackTrace();
            stop();
        }
    }

    /**
     * Reads until read() returns -1, that is until the peer shuts its output, collecting 512 bytes
     * at a time.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        int count;
        while ((count = in.read(buf)) != -1) {
            out.write(buf, 0, count);
        }
        return out.toByteArray();
    }

    private synchronized boolean isStopped() {
        return this.mIsStopped;
    }

    public synchronized boolean isRunning() {
        return ! isStopped();
    }

    /**
     * Can be called more than once; closing a ServerSocket that is already closed has no effect.
     */
    public synchronized void stop() {
        this.mIsStopped = true;
        if (this.mServerSocket != null) {
            try {
                this.mServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void openServerSocket() {
        try {
            mServerSocket = new ServerSocket();
            // Set before bind, so the port can be bound again while connections of an earlier
            // server are still closing.
            mServerSocket.setReuseAddress(true);
            mServerSocket.bind(new InetSocketAddress(mLocalPort));
        } catch (IOException e) {
            throw new RuntimeException("TCP Socket Cannot open port " + mLocalPort, e);
        }
    }
}
