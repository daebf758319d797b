package com.pridaza.irblaster.command;

/**
 * One UART frame between the library and the IR hardware:
 * lead byte 0xAA, frame length (2 bytes, low byte first, the whole frame), command id, payload,
 * then a checksum, the low 8 bits of the sum of the length, id and payload bytes. Since each
 * frame carries its length, several frames can follow each other in one buffer.
 */
public class IRUARTCommand {

	public static final byte IR_UART_LEADING = (byte) 0xAA;
	/**
	 * The header is the lead byte, two length bytes and the command id. A frame is this header,
	 * then the payload, then one checksum byte.
	 */
	public static final int IR_UART_HEADER_LENGTH = 4;

	// commands to the hardware
	public static final byte IR_UART_COMMAND_FRAME_DATA_TX = 0x01;
	public static final byte IR_UART_COMMAND_MULTI_FRAME_DATA_TX = 0x02;
	public static final byte IR_UART_COMMAND_MODE_LEARNING = 0x03;
	public static final byte IR_UART_COMMAND_MODE_NORMAL = 0x04;
	public static final byte IR_UART_COMMAND_MODE_SLEEP = 0x05;
	public static final byte IR_UART_COMMAND_READ_VERSION = 0x06;
	public static final byte IR_UART_COMMAND_LED_TIMER = 0x07;
	public static final byte IR_UART_COMMAND_WIFI_OFF = 0x08;
	public static final byte IR_UART_COMMAND_WIFI_TIMER = 0x09;
	public static final byte IR_UART_COMMAND_SWITCH_ON = 0x0A;
	public static final byte IR_UART_COMMAND_SWITCH_OFF = 0x0B;
	public static final byte IR_UART_COMMAND_SWITCH_TIMER = 0x0C;
	public static final byte IR_UART_COMMAND_2P4G_TX = 0x0D;

	// responses from the hardware
	public static final byte IR_UART_RESPONSE_ACK = (byte) 0x80;
	public static final byte IR_UART_RESPONSE_WAKEUP = (byte) 0x81;
	public static final byte IR_UART_RESPONSE_FIRMWARE_VERSION = (byte) 0x82;
	public static final byte IR_UART_RESPONSE_LEARNING_OK = (byte) 0x83;
	public static final byte IR_UART_RESPONSE_LEARNING_FAIL = (byte) 0x84;

	/**
	 * Id of a buffer that holds no valid frame.
	 */
	public static final byte IR_UART_COMMAND_INVALID = 0x00;

	private byte mCommandId;
	private byte[] mPayload;

	/**
	 * A null payload is sent as an empty one.
	 */
	public IRUARTCommand(byte commandId, byte[] payload) {
		mCommandId = commandId;
		// The given array is kept, not copied, so later changes to it alter the frame.
		mPayload = payload == null ? new byte[0] : payload;
	}

	/**
	 * Parses the first frame of the received bytes. A buffer with no valid frame there gives
	 * IR_UART_COMMAND_INVALID and an empty payload.
	 */
	public IRUARTCommand(byte[] data) {
		mCommandId = IR_UART_COMMAND_INVALID;
		mPayload = new byte[0];
		// Five bytes is the smallest frame: the header plus the checksum, with no payload.
		if (data == null || data.length < IR_UART_HEADER_LENGTH + 1 || data[0] != IR_UART_LEADING) {
			return;
		}
		// Example: AA 06 00 01 10 17 has length 6, id 0x01, payload {0x10} and checksum
		// 06+00+01+10 = 0x17.
		int length = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
		// A length beyond the buffer means an incomplete frame. Bytes past the length are ignored.
		if (length < IR_UART_HEADER_LENGTH + 1 || length > data.length) {
			return;
		}
		if (checksum(data, length) != data[length - 1]) {
			return;
		}
		mCommandId = data[3];
		mPayload = new byte[length - IR_UART_HEADER_LENGTH - 1];
		System.arraycopy(data, IR_UART_HEADER_LENGTH, mPayload, 0, mPayload.length);
	}

	public byte getCommandID() {
		return mCommandId;
	}

	public byte[] getPayload() {
		return mPayload;
	}

	public byte[] getCommandBytes() {
		// The length field holds at most 65535, so payloads over 65530 bytes wrap it.
		int length = IR_UART_HEADER_LENGTH + mPayload.length + 1;
		byte[] frame = new byte[length];
		frame[0] = IR_UART_LEADING;
		frame[1] = (byte) (length & 0xFF);
		frame[2] = (byte) ((length >> 8) & 0xFF);
		frame[3] = mCommandId;
		System.arraycopy(mPayload, 0, frame, IR_UART_HEADER_LENGTH, mPayload.length);
		// Filled last, because the checksum covers the length, id and payload bytes written above.
		frame[length - 1] = checksum(frame, length);
		return frame;
	}

	/**
	 * Sum of the bytes from the length field up to the checksum, low 8 bits.
	 */
	private static byte checksum(byte[] frame, int length) {
		int sum = 0;
		// Starts after the lead byte and stops before the checksum slot.
		for (int i = 1; i < length - 1; i++) {
			sum += frame[i] & 0xFF;
		}
		return (byte) (sum & 0xFF);
	}
}
