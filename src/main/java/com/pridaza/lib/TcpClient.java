/*
 * Sends one request over a fresh TCP connection on an AsyncTask background thread and passes the
 * first reply read to the callback. doInBackground writes the bytes given to execute, half-closes
 * its output, and waits up to one second for data. It then closes the socket and streams before
 * calling the callback. Only one read into a 512-byte buffer is made, so a longer or split reply
 * is cut short, and a timeout, error or empty reply arrives as a zero-length array.
 */
package com.pridaza.lib;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class TcpClient extends AsyncTask<byte[], Void, Void> {
	private IDataReceiveCallback mCallback;
    private String mRemoteAddress;
    private int mRemotePort;

    public TcpClient(String remoteAddress, int remotePort, IDataReceiveCallback callback) {
        this.mRemoteAddress = remoteAddress;
        this.mRemotePort = remotePort;
        this.mCallback = callback;
    }

	@Override
	protected Void doInBackground(byte[]... params) {
        int numBytes;
		// Only the first argument to execute is sent; null sends nothing, but the output is still
		// half-closed and the reply awaited.
		byte[] bytesToSend = params[0];
		Socket socket = null;
		DataOutputStream dataOutputStream = null;
		DataInputStream dataInputStream = null;
		byte[] buf = new byte[512];
		numBytes = 0;

        try {
            socket = new Socket(mRemoteAddress, mRemotePort);
            // A read blocked for 1000 ms throws SocketTimeoutException, an IOException, so
            // numBytes stays 0.
            socket.setSoTimeout(1000);
            dataOutputStream = new DataOutputStream(socket.getOutputStream());
            dataInputStream = new DataInputStream(socket.getInputStream());
            if (bytesToSend != null) {
                dataOutputStream.write(bytesToSend, 0, bytesToSend.length);
            }
            // Ends the request, so a server that reads to the end of the stream can answer.
            socket.shutdownOutput();
            // A single read returns whatever has arrived, up to 512 bytes; -1 at end of stream
            // falls into the failure branch below.
            numBytes = dataInputStream.read(buf);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

		// The callback runs on the background thread, since it is called before doInBackground
		// returns.
		if (this.mCallback != null) {
            if (numBytes > 0) {
                byte[] receivedData = new byte[numBytes];
                for (int i=0; i<numBytes; i++) {
                    receivedData[i] = buf[i];
                }
                this.mCallback.onNetworkDataReceived(receivedData, receivedData.length);
            } else { // fail case
                this.mCallback.onNetworkDataReceived(new byte[0], 0);
            }
		}

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
