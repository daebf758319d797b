/*
 * Wraps a TcpServer built from the stored port and callback: start() runs it on a new thread, and
 * stop() asks it to stop and then drops the reference.
 */
package com.pridaza.lib;

public class TcpListener {
    private int mLocalPort = 0;
    private IDataReceiveCallback mCallback = null;
    private TcpServer mSocketServer = null;
    private Thread mServerThread = null;


    public TcpListener(int localPort, IDataReceiveCallback callback) {
        mLocalPort = localPort;
        mCallback = callback;
    }

    public void start() {
        mSocketServer = new TcpServer(mLocalPort, mCallback);
        mServerThread = new Thread(mSocketServer);
        mServerThread.start();
    }

    public void stop() {
        // Clearing the reference makes isRunning() report false and makes a second stop() do
        // nothing.
        if (mSocketServer != null) {
            mSocketServer.stop();
            mSocketServer = null;
        }
    }

    public boolean isRunning() {
        return mSocketServer != null && mSocketServer.isRunning();
    }
}
