/*
 * Drives a Wi-Fi infrared blaster through MTKWiFi2IrManager: raw IR patterns go to its transmit
 * methods, while LED, timer, Wi-Fi and switch settings are packed into IRUARTCommand frames and
 * sent through the shared IRKit._irHw. Each timer method builds the same 8-byte payload, the
 * current minute and hour followed by an on slot and an off slot, and they differ only in command
 * id and which slot they fill. The send methods return 0 without checking whether the send went
 * through.
 */
package com.pridaza.IRKit;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.wifi2ir.MTK.MTKWiFi2IrManager;

import java.util.ArrayList;
import java.util.Calendar;

class BIRWifiToIR  extends MTKWiFi2IrManager  implements BIRIrHW, ConstValue{

	private BIRReceiveDataCallback2 mReceiveDataCallback = null;
	
	public BIRWifiToIR() {
		// The manager is built on the context held in Global._context.
		super(Global._context);
	
	}

	@Override
	public int SendIR(int frequency, int[] pattern) {
		super.transmit(frequency, pattern);
		return 0;
	}
	
	public int sendMultipIR(int[] frequencyAry, ArrayList<int[]> patternAry) {
		// One frequency is boxed per pattern, so frequencyAry needs at least as many entries as
		// patternAry or the loop throws ArrayIndexOutOfBoundsException.
		ArrayList<Integer> freqss = new ArrayList<Integer>();
		final int sizeOfWave = patternAry.size();


		for (int i = 0; i < sizeOfWave; i++) {
			freqss.add( new Integer(frequencyAry[i]) );
		}
		

		super.transmit(freqss, patternAry);
		
		return 0;
	}
	
	public int sendUARTCommand(byte[] data) {
		super.sendNetworkData(data);
		return 0;
	}

	@Override
	public int getHwType() {
		// Same value as BIR_UndirectConnect.
		return 1;
	}

	@Override
	public int isConnection() {
		// 0 when the manager reports a connected device, 0x0b otherwise.
		if( super.isDeviceConnected() ) 
			return 0;
		else 
			return 0x0b;
	}		
	
	
	public int wifiIRLed_OnOff(boolean onOff) {
		byte[] dd = new byte[1];
		// Payload is a single byte, 1 for on and 0 for off.
		dd[0] = (byte) (onOff ? 1 : 0);
		IRUARTCommand uartCmd = new IRUARTCommand((byte)0x16, dd);
		byte[] uartCommandBytes = uartCmd.getCommandBytes();
		
		IRKit._irHw.sendUARTCommand(uartCommandBytes);
		return 0;
	}
	
	public int wifiIRLed_Color(float red, float green, float blue) {
		byte[] dd = new byte[3];
		// Channels are scaled from 0..1 to 0..255 and truncated, so 0.5 gives 127, and 1.0 gives
		// 255, stored as byte -1 and sent as 0xFF.
		dd[0] = (byte) (red * 255);
		dd[1] = (byte) (green * 255);
		dd[2] = (byte) (blue * 255);
		IRUARTCommand uartCmd = new IRUARTCommand((byte)0x12, dd);
		byte[] uartCommandBytes = uartCmd.getCommandBytes();
		
		IRKit._irHw.sendUARTCommand(uartCommandBytes);
		return 0;		
	}
	
	public int wifiIR_SetNowTime(int hour, int min, int sec) {
		Calendar c = Calendar.getInstance();
		// Bytes 0 and 1 are the phone's current minute and hour; both timer slots stay zero.
		byte[] data = {(byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.HOUR_OF_DAY), 
					  0, 0, 0,
				 	  0, 0, 0           
			        };
		IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_LED_TIMER, data);
		byte[] uartCommandBytes = uartCmd.getCommandBytes();

		IRKit._irHw.sendUARTCommand(uartCommandBytes);
		return 0;
	}

	
	public int wifiIRLed_SetOnTimer(boolean onOff, int hour, int min, int sec) {
		Calendar c = Calendar.getInstance();
		// Bytes 2 to 4 enable the on timer with the given minute and hour; when onOff is false the
		// minute and hour become -1, sent as 0xFF, and the off slot stays zero.
		byte[] data = {(byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.HOUR_OF_DAY), 
					  1, onOff ? (byte) min : (byte) -1, onOff ? (byte) hour : (byte) -1,
				 	  0, 0, 0           
			        };
		IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_LED_TIMER, data);
		byte[] uartCommandBytes = uartCmd.getCommandBytes();

		IRKit._irHw.sendUARTCommand(uartCommandBytes);
		return 0;
	}
	
	public int wifiIRLed_SetOffTimer(boolean onOff, int hour, int min, int sec) {
		Calendar c = Calendar.getInstance();
		// Bytes 5 to 7 carry the off timer in the same way, with the on slot left zero.
		byte[] data = {(byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.HOUR_OF_DAY), 
					  0, 0, 0,
				 	  1, onOff ? (byte) min : (byte) -1, onOff ? (byte) hour : (byte) -1    
			        };
		IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_LED_TIMER, data);
		byte[] uartCommandBytes = uartCmd.getCommandBytes();

		IRKit._irHw.sendUARTCommand(uartCommandBytes);
		return 0;
	}	
	
	public int wifiIR_TuneOffWifi() {
		// The command carries an empty payload.
		byte[] d = {};
		IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_WIFI_OFF, d);
		byte[] uartCommandBytes = uartCmd.getCommandBytes();

		IRKit._irHw.sendUARTCommand(uartCommandBytes);
		return 0;
	}	
	
	public int wifiIR_SetOnTimer(boolean onOff, int hour, int min, int sec) {
		Calendar c = Calendar.getInstance();
		// Same on-timer layout as the LED version, sent under the Wi-Fi timer command.
		byte[] data = {(byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.HOUR_OF_DAY), 
					  1, onOff ? (byte) min : (byte) -1, onOff ? (byte) hour : (byte) -1,
				 	  0, 0, 0           
			        };
		IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_WIFI_TIMER, data);
		byte[] uartCommandBytes = uartCmd.getCommandBytes();

		IRKit._irHw.sendUARTCommand(uartCommandBytes);
		return 0;
	}
	
	public int wifiIR_SetOffTimer(boolean onOff, int hour, int min, int sec) {
		Calendar c = Calendar.getInstance();
		// Off-timer layout, under the Wi-Fi timer command.
		byte[] data = {(byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.HOUR_OF_DAY), 
					  0, 0, 0,
				 	  1, onOff ? (byte) min : (byte) -1, onOff ? (byte) hour : (byte) -1    
			        };
		IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_WIFI_TIMER, data);
		byte[] uartCommandBytes = uartCmd.getCommandBytes();

		IRKit._irHw.sendUARTCommand(uartCommandBytes);
		return 0;
	}	
	
	public int wifiIRSwitch_OnOff(boolean onOff) {
		byte[] data = {};
		// On and off are separate command ids, each with an empty payload.
		IRUARTCommand uartCmd = new IRUARTCommand(onOff ? IRUARTCommand.IR_UART_COMMAND_SWITCH_ON : IRUARTCommand.IR_UART_COMMAND_SWITCH_OFF, data);
		byte[] uartCommandBytes = uartCmd.getCommandBytes();

		IRKit._irHw.sendUARTCommand(uartCommandBytes);
		return 0;
	}	
	
	public int wifiIRSwitch_SetOnTimer(boolean onOff, int hour, int min, int sec) {
		Calendar c = Calendar.getInstance();
		// Switch on-timer, same layout as the LED and Wi-Fi on timers.
		byte[] data = {(byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.HOUR_OF_DAY), 
					  1, onOff ? (byte) min : (byte) -1, onOff ? (byte) hour : (byte) -1,
				 	  0, 0, 0           
			        };
		IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_SWITCH_TIMER, data);
		byte[] uartCommandBytes = uartCmd.getCommandBytes();

		IRKit._irHw.sendUARTCommand(uartCommandBytes);
		return 0;		
	}
	
	public int wifiIRSwitch_SetOffTimer(boolean onOff, int hour, int min, int sec) {
		Calendar c = Calendar.getInstance();
		// Switch off-timer, bytes 5 to 7 filled.
		byte[] data = {(byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.HOUR_OF_DAY), 
					  0, 0, 0,
				 	  1, onOff ? (byte) min : (byte) -1, onOff ? (byte) hour : (byte) -1    
			        };
		IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_SWITCH_TIMER, data);
		byte[] uartCommandBytes = uartCmd.getCommandBytes();

		IRKit._irHw.sendUARTCommand(uartCommandBytes);
		return 0;			
	}	
	
	
	public int wifiIR_SendUserCommand(byte commandId, byte[] data) {
		// Sends any caller-chosen command id and payload as given.
		IRUARTCommand uartCmd = new IRUARTCommand(commandId, data);
		IRKit._irHw.sendUARTCommand(uartCmd.getCommandBytes());				
		return 0;
	}	
	
	
	@Override
	public void setReceiveDataCallback(BIRReceiveDataCallback2 callback) {
		// Only stores the callback.
		mReceiveDataCallback = callback;	
	}
}
