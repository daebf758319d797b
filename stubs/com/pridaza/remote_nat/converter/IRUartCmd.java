/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): the learning
 * command and response ids, the same values as IRUARTCommand's.
 */
package com.pridaza.remote_nat.converter;

import com.pridaza.irblaster.command.IRUARTCommand;

public class IRUartCmd {
    public static final byte IR_UART_COMMAND_FRAME_DATA_TX = IRUARTCommand.IR_UART_COMMAND_FRAME_DATA_TX;
    public static final byte IR_UART_COMMAND_MODE_LEARNING = IRUARTCommand.IR_UART_COMMAND_MODE_LEARNING;
    public static final byte IR_UART_COMMAND_MODE_NORMAL = IRUARTCommand.IR_UART_COMMAND_MODE_NORMAL;
    public static final byte IR_UART_RESPONSE_LEARNING_OK = IRUARTCommand.IR_UART_RESPONSE_LEARNING_OK;
    public static final byte IR_UART_RESPONSE_LEARNING_FAIL = IRUARTCommand.IR_UART_RESPONSE_LEARNING_FAIL;
}
