/*
 * Frames strings as packets made of a leading 0xAE byte, a two-byte little-endian total length,
 * the payload, and a little-endian CRC32 of the payload, and checks incoming packets against that
 * layout. parse rejects a wrong leading byte, a declared length below 7 or beyond the available
 * bytes, or a CRC mismatch. On success it posts the payload, decoded with the platform charset, to
 * the Handler as Message.obj. getFormatedPackage and getResponsePackage both build such a frame
 * from a String and return null for any other type.
 */
package com.pridaza.lib;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class CParser implements IPackageParser {

	final int MaxBufLen = 1024;
	final int LEADING = 0xAE;
	final int ACK = 0xE0;
	final int NACK = 0xEE;
	Handler mHandler = null;

	public CParser(Handler mHandler){
		this.mHandler = mHandler;
	}

	public boolean parse(InputStream is) {
		byte[] buf;
		int len = 0;
		try {
			buf = getBytes(is);
			// getBytes reads the stream to its end, so the sender has to close or half-close its
			// output before this returns.
			len = buf.length;
			return parse(buf, len);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public boolean parse(byte[] buf, int len){
		CRC32 crc = new CRC32();

		if (buf == null){
			return false;
		}
		int avail = Math.min(len, buf.length);
		// Seven bytes is the smallest frame: the leading byte, two length bytes and four CRC bytes
		// around an empty payload.
		if (avail < 3 + 4){
			return false;
		}

		if (buf[0] != (byte)LEADING){
			return false;
		}
		
		int pkg_len = buf[1] & 0xFF;
		pkg_len += ((buf[2] & 0xFF) << 8);
		// The declared length may be shorter than avail; bytes after pkg_len are ignored.
		if (pkg_len < 3 + 4 || pkg_len > avail){
			return false;
		}
		// 0:LEADING, 1~2:LEN, 3~len-5: DATA, len-4~len-1: CRC
		crc.update(buf, 3, pkg_len - 3 - 4);
		long crcval = crc.getValue();
		byte[] crcCode = new byte[4];
		crcCode[0] = (byte)(crcval & 0x00FF);
		crcCode[1] = (byte)((crcval >> 8) & 0x00FF);
		crcCode[2] = (byte)((crcval >> 16) & 0x00FF);
		crcCode[3] = (byte)((crcval >> 24) & 0x00FF);
		// Compares byte by byte in the same low-to-high order that getStringFormattedPackage
		// writes the CRC.
		if (crcCode[0] != buf[pkg_len-4] || crcCode[1] != buf[pkg_len-3] ||
			crcCode[2] != buf[pkg_len-2] || crcCode[3] != buf[pkg_len-1]){
			return false;
		}
		
		if (mHandler != null){

			String val = null;
			byte[] bufT = new byte[pkg_len-3-4];
			System.arraycopy(buf, 3, bufT, 0, pkg_len-3-4);
			// Decoded with the platform default charset, the same one getBytes() uses when
			// framing.
			val = new String(bufT);
			Message msg = new Message();
			msg.obj = val;	
			mHandler.sendMessage(msg);
		}
		
		return true;
	}
	
	public byte[] getFormatedPackage(Object source){
		
		if (source instanceof String){
			return getStringFormattedPackage((String)source);
		}
		else
		{
			return null;
		}
	}
	
	public byte [] getResponsePackage(Object source){
		return getFormatedPackage(source);
	}
	
	private byte[] getStringFormattedPackage(String src){
		
		byte[] src_bytes = src.getBytes();
		// e.g. the 3-byte payload "ACK" gives pkglen 10, written as length bytes 0x0A, 0x00.
		int pkglen = src_bytes.length + 3 + 4;
		byte[] formatPackage = new byte[pkglen];
		formatPackage[0] = (byte)LEADING;
		formatPackage[1] = (byte)(pkglen & 0xFF);
		formatPackage[2] = (byte)((pkglen >> 8) & 0xFF);
		
		System.arraycopy(src_bytes, 0, formatPackage, 3, src_bytes.length);
		
		// perform CRC
		CRC32 crc = new CRC32();
		crc.update(src_bytes);
		long crcval = crc.getValue();
		
		// set CRC
		formatPackage[pkglen-4] = (byte)(crcval & 0x00FF);
		formatPackage[pkglen-3] = (byte)((crcval >> 8) & 0x00FF);
		formatPackage[pkglen-2] = (byte)((crcval >> 16) & 0x00FF);
		formatPackage[pkglen-1] = (byte)((crcval >> 24) & 0x00FF);
		
		return formatPackage;
	}
	
    public static byte[] getBytes(InputStream is) throws IOException {

        int len;
        int size = 1024;
        byte[] buf;

        // For a ByteArrayInputStream, available() is the remaining length, so one read is enough;
        // other streams are drained in 1024-byte chunks until read returns -1.
        if (is instanceof ByteArrayInputStream) {
            size = is.available();
            buf = new byte[size];
            len = is.read(buf, 0, size);
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            buf = new byte[size];
            while ((len = is.read(buf, 0, size)) != -1)
                bos.write(buf, 0, len);
            buf = bos.toByteArray();
        }
        return buf;
    }
}
