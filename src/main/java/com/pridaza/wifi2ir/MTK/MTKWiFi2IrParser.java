/*
 * Builds and parses the fixed-prefix byte messages exchanged with the device. A discovery request
 * is "BMS:D:" plus this phone's four IPv4 bytes. A pass-through reply carries a 16-bit value, and
 * a discovery reply carries IP, MAC, an optional version and extra text.
 */
package com.pridaza.wifi2ir.MTK;

import com.pridaza.tools.Utils;
import com.pridaza.wifi2ir.NetworkDevice;

public class MTKWiFi2IrParser {
	public static byte[] getDiscoverRequest() {
		// The last four bytes stay zero when no local IPv4 address is found.
		byte[] dataString = new byte[] {'B', 'M', 'S', ':', 'D', ':', 0, 0, 0, 0};
		String ipAddressString = Utils.getIPv4Address();
		if(ipAddressString != null){
			byte[] ipBytes = Utils.convertIpStringToByteArray(ipAddressString);
			for(int i=0; i < ipBytes.length; i++)
				dataString[6+i] = ipBytes[i];
		}
		return dataString;

	}
	
	/**
	 * Only an exact 8-byte "BMS:R:" reply is accepted, and it yields a big-endian value; bytes
	 * 0x01 and 0x2C, for example, give 300. Any other input yields null.
	 */
	public static Integer parsePassThroughResponse(byte[] data, int dataLength) {
		if (dataLength == 8 && data[0]=='B' && data[1]=='M' && data[2]=='S' 
			&& data[3]==':' && data[4]=='R' && data[5]==':')
		{
			// Both bytes are masked, so a byte of 0x80 or above is not sign-extended.
			int result = ((data[6] & 0xff) << 8) | (data[7] & 0xff);
			return result;
		}
		return null;
	}
	
	public static NetworkDevice parseDiscoverResponse(byte[] data, int dataLength) {
		// The layout is "BMS:V:", four IP bytes, ':' at index 10 and six MAC bytes at 11 to 16.
		if (dataLength >= 17 && (data[0] == 'B' && data[1] == 'M') && (data[2] == 'S' && data[3] == ':')
			&& (data[4] == 'V' && data[5] == ':') && data[10] == ':')
		{
			String remoteIp = String.format("%d.%d.%d.%d", data[6]&0xff, data[7]&0xff, data[8]&0xff, data[9]&0xff);
			String remoteMac = String.format("%02X%02X%02X%02X%02X%02X", data[11], data[12], data[13], data[14], data[15], data[16]);

			// The name is a fixed prefix followed by the last two MAC bytes in hex.
			String id = String.format("Meto %02X%02X", data[15], data[16]);
			
			int afterVersionMarkPosition = -1;
			String ver = "";
			// For example, a tail of ":1.0:ab" at indices 17 to 23 gives version "1.0" and extra
			// info "ab". Without a second ':' the whole tail is the version and the extra info
			// stays empty.
			if (dataLength > 17 && data[17] == ':') {
				char[] verArray = new char[dataLength - 18];
				for (int i = 18; i < dataLength; i++) {
					if (data[i] == ':') {
						afterVersionMarkPosition = i + 1;
						break;
					}
					else {
						verArray[i - 18] = (char)data[i];
					}
				}
				// Only the characters before the second ':' make the version.
				ver = new String(verArray, 0, (afterVersionMarkPosition == -1 ? dataLength : afterVersionMarkPosition - 1) - 18);
			}
			
			String extraInfo = "";
			if (afterVersionMarkPosition != -1) {
				char[] extraInfoArray = new char[dataLength - afterVersionMarkPosition];
				if (dataLength > afterVersionMarkPosition) {
					for (int i = afterVersionMarkPosition; i < dataLength; i++) {
						extraInfoArray[i - afterVersionMarkPosition] = (char)data[i];
					}
				}
				extraInfo = new String(extraInfoArray);
			}
			return new NetworkDevice(id, remoteIp, remoteMac, ver, extraInfo);
							
		}
		return null;
	}
}
