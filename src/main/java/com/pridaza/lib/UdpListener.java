/*
 * Runs a UdpServer for the given port and callback on a newly created thread; stop() asks that
 * server to stop and then forgets it.
 */
package com.pridaza.lib;

public class UdpListener {

    private int mLocalPort = 0;
    private IDataReceiveCallback mCallback = null;
    private UdpServer mSocketServer = null;
    private Thread mServerThread = null;

    public UdpListener(int localPort, IDataReceiveCallback callback) {
        mLocalPort = localPort;
        mCallback = callback;
    }

    public void start() {
        mSocketServer = new UdpServer(mLocalPort, mCallback);
        mServerThread = new Thread(mSocketServer);
        mServerThread.start();
    }

    public void stop() {
        if (mSocketServer != null) {
            mSocketServer.stop();
            mSocketServer = null;
        }
    }

    /**
     * Returns false before start() and after stop(), because the reference is null then; otherwise
     * the server's own stop flag decides.
     */
    public boolean isRunning() {
        return mSocketServer != null && mSocketServer.isRunning();
    }

}
