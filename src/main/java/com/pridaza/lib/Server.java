/*
 * Runs a blocking TCP accept loop on the thread that calls run. run opens the ServerSocket, then
 * serves clients one at a time: the parser consumes the whole input, the parser's ACK or NAK
 * package is written back if there is one, and the socket is closed. stop sets the shared flag
 * under the object lock and closes the ServerSocket, which makes the pending accept throw; run
 * then sees the flag and returns. Any other accept failure, or a failure to open the port, is
 * rethrown as a RuntimeException.
 */
package com.pridaza.lib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class Server implements Runnable {

    public final int MSG_GET_CLIENT_RESPONSE = 1;
	/**
	 * Default port, replaced by the constructor argument.
	 */
	protected int serverPort = 1969;
	protected java.net.ServerSocket serverSocket = null;
	protected boolean isStopped = false;
    protected Thread runningThread = null;
    protected IPackageParser mParser = null;


	public Server(int serverPort, IPackageParser parser) {
		this.serverPort = serverPort;
		this.mParser = parser;
	}

	public void run() {
		// runningThread is recorded under the same lock that guards the stop flag.
		synchronized (this) {
			this.runningThread = Thread.currentThread();
		}
		openServerSocket();
		while (!isStopped()) {
			Socket clientSocket = null;
			try {
				clientSocket = this.serverSocket.accept();
			} catch (IOException e) {
				// Closing the socket from stop is the expected way out of accept, so the exception
				// is treated as an error only when the flag is unset.
				if (isStopped()) {
                    System.out.println("Server Stopped.");
					return;
				}
				throw new RuntimeException("Error accepting client connection", e);
			}
            try {
                processClientRequest(clientSocket);
            } catch (IOException e) {
                System.out.println("Cannot I/O ClientRequest");
            } finally{
                try {
                    clientSocket.close();
                } catch (IOException exp) {
                    System.out.println("Cannot close socket");
                }
            }
		}
	}

	private void processClientRequest(Socket clientSocket)
			throws IOException
    {
        InputStream is = clientSocket.getInputStream();
        OutputStream os = clientSocket.getOutputStream();
        // With CParser this reads until the client ends its output, so a client that keeps its
        // side open holds up the loop.
        boolean Ok = mParser.parse(is);
        byte[] ack = null;
        byte[] nack = null;
        try {
            if (Ok){
                ack = mParser.getResponsePackage("ACK");
                if (ack != null){
                    os.write(ack, 0, ack.length);
                }
            }
            else{
                // The parser frames the reply string; NullParser returns null, so nothing is
                // written.
                nack = mParser.getResponsePackage("NAK");
                if (nack != null){
                    os.write(nack, 0, nack.length);
                }
            }

        } catch (IOException exp){
            System.out.println("Read Write Error");
            throw exp;
        }
        finally {
            // Closing a socket's stream also closes the socket; closing it again in run's finally
            // block has no further effect.
            is.close();
            os.close();
        }
    }



	private synchronized boolean isStopped() {
		return this.isStopped;
	}

	public synchronized void stop(){
		this.isStopped = true;
		try {
			this.serverSocket.close();
		} catch (IOException e) {
			throw new RuntimeException("Error closing server", e);
		}
	}

	private void openServerSocket() {
		try {
			this.serverSocket = new ServerSocket(this.serverPort);
		} catch (IOException e) {
			throw new RuntimeException("Cannot open port " + this.serverPort, e);
		}
	}

}
