/*
 * Sends IR and pairing commands over a 2.4 GHz RF link by wrapping them in RFDataFormat packets
 * and handing them to the Wi-Fi manager as IR_UART_COMMAND_2P4G_TX frames. SendIR turns a carrier
 * frequency and pattern into a learning-format array before packing it, and sendPairingCommand
 * sends a pairing or erase command with no data. Each packet carries the target id from setID and
 * a rolling packet id.
 */
package com.pridaza.IRKit;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.irblaster.command.IrLearningFormat;
import com.pridaza.wifi2ir.MTK.MTKWiFi2IrManager;

import java.util.ArrayList;

public class BIRWifiToRF extends MTKWiFi2IrManager implements BIRIrHW, ConstValue {

	
	/**
	 * Target device id, written low byte first into bytes 1 and 2 of each packet.
	 */
	private int mId = 0;
	/**
	 * Rolling packet number shared by SendIR and sendPairingCommand.
	 */
	private int mPackageId = 0;

	
	public BIRWifiToRF() {
		super(Global._context);
	
	}		
	
	public void setID(int id) {
		mId = id;
	}
	
	@Override
	public int SendIR(int carrierFrequency, int[] irData) {
		IrLearningFormat learningFormat = new IrLearningFormat(carrierFrequency, irData);
		RFDataFormat rfData = new RFDataFormat(mId, RFRelayCommand.RFCOMMAND_IR_PASSTHROUGH, mPackageId, learningFormat.getLearningArray() );
		byte[] payload = rfData.getPackage();
		
		mPackageId++;
		// Wraps at 0xfe, so packet ids cycle 0 to 253.
		mPackageId %= 0xfe;
		
		transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_2P4G_TX, payload);
		return 0;
	}

	@Override
	public int sendMultipIR(int[] carrierFrequencyArray, ArrayList<int[]> irDataArray) {
		// Sends nothing and returns 3.
		return 3;
	}

	@Override
	public int sendUARTCommand(byte[] commandData) {
		super.sendNetworkData(commandData);		
		return 0;
	}

	@Override
	public int getHwType() {
		return 1;
	}	
	
	@Override
	public int isConnection() {
		if( super.isDeviceConnected() ) 
			return 0;
		else 
			return 0x0b;
	}		
	
	@Override
	public void setReceiveDataCallback(BIRReceiveDataCallback2 callback) {
		mReceiveDataCallback = callback;	
	}	
	
	private BIRReceiveDataCallback2 mReceiveDataCallback = null;	
	
	
	public void sendPairingCommand(Boolean isPairing) {		
		RFDataFormat rfData = new RFDataFormat(mId, 
				isPairing? RFRelayCommand.RFCOMMAND_PAIRING : RFRelayCommand.RFCOMMAND_PAIRING_ERASE, 
				mPackageId, null);
		byte[] payload = rfData.getPackage();
		
		mPackageId++;
		mPackageId %= 0xfe;
		
		transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_2P4G_TX, payload);				
	}
	
	public class RFRelayCommand {
	    public static final byte RFCOMMAND_IR_PASSTHROUGH = (byte) 0x90;	
	 
	    public static final byte RFCOMMAND_ALL_OFF = (byte) 0xa0;	  //  1010 0000
	    public static final byte RFCOMMAND_ALL_ON = (byte) 0xA1;	 // 1010 0001
	    public static final byte RFCOMMAND_RELAY1_OFF = (byte) 0xA2;	// 1010 0010
	    public static final byte RFCOMMAND_RELAY1_ON = (byte) 0xA3;		// 1010 0011
	    public static final byte RFCOMMAND_RELAY2_OFF = (byte) 0xA4;	// 1010 0100
	    public static final byte RFCOMMAND_RELAY2_ON = (byte) 0xA5;		// 1010 0101
	    public static final byte RFCOMMAND_RELAY3_OFF = (byte) 0xA6;	// 1010 0110
	    public static final byte RFCOMMAND_RELAY3_ON = (byte) 0xA7;		// 1010 0111
	    public static final byte RFCOMMAND_PAIRING_ERASE = (byte) 0xA8;	
	    public static final byte RFCOMMAND_PAIRING = (byte) 0xA9;		
	    public static final byte RFCOMMAND_POWER_TOGGLE = (byte) 0xAA;	
	    
	    public static final byte RFCOMMAND_TESTING_MODE = 90;
	    public static final byte RFCOMMAND_TESTING_DATA = 91;
	}


	/**
	 * Frame layout: length byte, two id bytes, command, packet id, data, then a checksum byte.
	 */
	public class RFDataFormat {
		 private byte[] mData;
		 
		 public RFDataFormat(int id, int commandId, int packetId, byte[] data) {
			 int dataLen = 0;
			 if( data != null ) dataLen = data.length;
			 
			 final int headerLen = 1;
			 // Two id bytes, one command byte and one packet byte, plus the data.
			 final int commandLen = 4 + dataLen;
			 final int checksumLen = 1;
			 final int fullLen = headerLen + commandLen + checksumLen;
			 // With no data fullLen is 6 and byte 0 holds 5, the count of bytes after it.
			 mData = new byte[fullLen];
			 
			 // length		 
			 mData[0] = (byte) (fullLen - 1);
			 
			 // id				 
			 mData[1] = (byte) (id & 0xff);
			 mData[2] = (byte) ((id >> 8) & 0xff);
			 
			 // command id
			 mData[3] = (byte) (commandId & 0xff);
			 
			 // packet id
			 mData[4] = (byte) (packetId & 0xff);
			 
			 // data
			 
			 if( dataLen > 0 ) {
				 for(int i = 0; i < data.length; i++) {
					 mData[5 +  i] = data[i];
				 }
			 }
			 			 				 
			 // checksum
			 int chksum = 0;
			 // Sums the signed bytes from 1 to fullLen-2, skipping the length byte and the
			 // checksum slot, and keeps the low 8 bits.
			 for(int i = 1; i < fullLen - 1; i++) {
				 chksum += mData[i];
			 }
			 
			 mData[fullLen - 1] = (byte) (chksum & 0xff);
		 }
		 
		 public byte[] getPackage() {
			 return mData;
		 }		 
		 	
	 }
}
