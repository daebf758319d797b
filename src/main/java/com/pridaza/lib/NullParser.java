/*
 * Passes data through without framing. parse forwards a copy of the raw bytes to the Handler, and
 * getFormatedPackage returns a String's default-charset bytes or a byte array unchanged.
 * getResponsePackage returns null, so Server writes no ACK or NAK reply when it uses this parser.
 */
package com.pridaza.lib;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;

public class NullParser implements IPackageParser {
	
	Handler mHandler = null;
	
	public NullParser(Handler handler){
		mHandler = handler;
	}

	@Override
	public boolean parse(InputStream is) {
		byte[] buf;
		int len;
		// Get Bytes
		try {
			buf = CParser.getBytes(is);
			len = buf.length;
			// Call parse with byte array
			parse(buf, len);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reports success even when reading fails or no Handler is set.
		return true;
	}

	@Override
	public boolean parse(byte[] data, int len) {
		if (mHandler != null){
			Message msg = new Message();
			byte[] newData = new byte[len];
			// Copied so the message holds exactly len bytes.
			System.arraycopy(data, 0, newData, 0, len);
			msg.obj = newData;
			mHandler.sendMessage(msg);
			return true;
		}
		else
			return false;
	}

	@Override
	public byte[] getFormatedPackage(Object data) {
		if (data instanceof String){
			return ((String)data).getBytes();
		}
		else if(data instanceof byte[]){
			return (byte[])data;
		}
		else
		{
			return null;
		}
	}

	@Override
	public byte[] getResponsePackage(Object source) {
		return null;
	}
}
