/*
 * Adapts a BIRIRBlaster to the BIRIrHW interface. Waves and frequencies pass through
 * UARTFormat.ToUARTFormat into one byte array for the blaster's sendData, whose int status is
 * returned unchanged. Raw UART commands skip that conversion, and bytes received by the blaster
 * are relayed to a BIRReceiveDataCallback2.
 */
package com.pridaza.IRKit;

import java.util.ArrayList;

class BIR_IRBlaster_warp implements BIRIrHW , ConstValue,ConstValueInt {

	private BIRIRBlaster _irBlaster = null;
	public BIR_IRBlaster_warp(BIRIRBlaster sender) {
		_irBlaster = sender;
	}

	public BIR_IRBlaster_warp() {
	}

	private BIRReceiveDataCallback2 _callback = null;

	public int SendIR(int nFrequency, int[] nasIRWave) {
		byte[] pbyResult = UARTFormat.ToUARTFormat(nFrequency, nasIRWave);
		return _irBlaster.sendData(pbyResult);
	}

	public int sendMultipIR(int[] nFrequency, ArrayList<int[]> nasIRWave) {
		byte[] pbyResult = UARTFormat.ToUARTFormat(nFrequency, nasIRWave);
		return _irBlaster.sendData(pbyResult);
	}
	
	
	public int getHwType() {
		return 1; // IR Blaster
	}

	public int isConnection() {
	return	_irBlaster.isConnection();
	}

	public int sendUARTCommand(byte[] abySendData) {
		return _irBlaster.sendData(abySendData);
	}

	public void setReceiveDataCallback(BIRReceiveDataCallback2 callback) {
		_callback = callback;
	// The anonymous callback reads _callback at delivery time, so bytes arriving while it is null
	// are dropped rather than forwarded.
	_irBlaster.setReceiveDataCallback(new BIRReceiveDataCallback() {
		@Override
		public void onDataReceived(byte[] receivedDataBytes) {
			if(_callback != null) {
				_callback.onDataReceived(receivedDataBytes);
			}
		}
	});		
	}

}
