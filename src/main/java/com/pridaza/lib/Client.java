package com.pridaza.lib;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Client {

	IPackageParser mParser = null;
	
	public Client(IPackageParser parser){
		mParser = parser;
	}

	/**
     * Send Data in byte array to destination IP address and port number
     * @param destIP destination IP address
     * @param port destination port
     */
	public boolean SendPackage(String destIP, int port, byte[] data){
		Socket socket = new Socket();
		InetSocketAddress isa = new InetSocketAddress(destIP, port);
		OutputStream os = null;
		boolean result = false;
		BufferedOutputStream bos = null;
		try{
			socket.connect(isa, 20*1000);
			try{
				os = socket.getOutputStream();
			}catch (Exception exp){
				System.out.println("Cannot open socket output stream");
			}
			// If getting the stream failed, os stays null and the write below fails.
			bos = new BufferedOutputStream(os);
			bos.write(data);
			bos.flush();
			result = true;
		} catch (IOException e) {
			System.out.println("Socket Connection Error");
			System.out.println("IOException :" + e.toString());
		}
		finally{
			// Close All Stream
			try{
				if (bos != null)
					bos.close();
			}
			catch (IOException e){
				System.out.println("Cannot close buffered output stream.");
			}
			bos = null;
			
			try{
				socket.close();
			}
			catch (IOException e){
				System.out.println("Cannot close socket.");
			}
			socket = null;
		}
		
		return result;
	}
	
	/**
     * Send Data in string array to destination IP address and port number
     * @param destIP destination IP address
     * @param port destination port
     */
	public boolean SendPackage(String destIP, int port, String data){

		byte[] pkg;

		// without a parser, send the raw string bytes
		if (mParser != null){
			pkg = mParser.getFormatedPackage(data);
		}
		else
		{
			pkg = data.getBytes();
		}

		return SendPackage(destIP, port, pkg);
	}
}
