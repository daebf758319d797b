/*
 * Binds a datagram socket to a local port and receives packets in a loop on the thread that runs
 * it, handing a trimmed copy of each payload to the callback. stop() sets the shared flag under
 * the object's lock and closes the socket, so a blocked receive fails and the loop re-checks the
 * flag.
 */
package com.pridaza.lib;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class UdpServer implements Runnable {

    protected int mLocalPort = 1969;
    protected DatagramSocket mServerSocket = null;
    protected boolean mIsStopped = false;
    protected Thread mRunningThread = null;
    protected IDataReceiveCallback mCallback = null;

    public UdpServer(int localPort, IDataReceiveCallback callback) {
        this.mLocalPort = localPort;
        this.mCallback = callback;
    }

    @Override
    public void run()
    {
        mRunningThread = Thread.currentThread();

        try {
            openServerSocket();

            while ( ! isStopped() ) {

                // A datagram longer than 512 bytes is cut to 512 by the packet, so the callback
                // never gets more than that.
                byte[] buf = new byte[512];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);

                try {
                    mServerSocket.receive(packet);
                    if ( mCallback != null ) {
                        // Copies only the received length: a 20-byte datagram yields a 20-byte
                        // array, not the whole 512-byte buffer.
                        byte[] data = new byte[packet.getLength()];
                        for ( int i = 0; i < packet.getLength(); i++ ) {
                            data[i] = packet.getData()[i];
                        }
                        mCallback.onNetworkDataReceived(data, packet.getLength());
                    }
                } catch (SocketTimeoutException e) {
                    continue;
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // Again here, so a stop() that came before the socket was open still closes it.
            stop();

        } catch (final RuntimeException e) {
            e.printStackTrace();
            stop();
        }

    }

    private synchronized boolean isStopped() {
        return this.mIsStopped;
    }

    public synchronized boolean isRunning() {
        return ! isStopped();
    }

    public synchronized void stop() {
        this.mIsStopped = true;
        if (this.mServerSocket != null) {
            this.mServerSocket.close();
        }
    }

    private void openServerSocket() {
        try {
            // The socket is created unbound so that reuse-address can be set before bind, since it
            // only takes effect if set first.
            mServerSocket = new DatagramSocket(null);
            mServerSocket.setReuseAddress(true);
            mServerSocket.bind(new InetSocketAddress(mLocalPort));
        } catch (IOException e) {
            // run() catches this RuntimeException and then marks the server stopped.
            throw new RuntimeException("UDP Socket Cannot open port " + mLocalPort, e);
        }
    }


}
