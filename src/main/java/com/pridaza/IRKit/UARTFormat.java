/*
 * Turns IR waves and their carrier frequencies into UART command bytes. It can build one
 * single-frame command, or several multi-frame commands joined up to a byte limit. Each wave is
 * first wrapped in an IrLearningFormat, whose array becomes the payload of an IRUARTCommand.
 */
package com.pridaza.IRKit;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.irblaster.command.IrLearningFormat;

import java.util.ArrayList;
import java.util.Iterator;

class UARTFormat {

    /**
     * Upper bound on the total length of the joined multi-frame output.
     */
    static final int MAX_NETWORK_BYTES = 710;

    public UARTFormat() {
    }

    public static byte[] ToUARTFormat(int carrierFrequency, int[] irWave)
    {
        IrLearningFormat learningFormat = new IrLearningFormat(carrierFrequency, irWave);
        IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_FRAME_DATA_TX, learningFormat.getLearningArray());
        return uartCmd.getCommandBytes();
    }

    public static byte[] ToUARTFormat(int[] carrierFrequencys, ArrayList<int[]>irWaves)
    {
        // When the array and list sizes differ, the method returns null instead of pairing
        // frequencies with the wrong waves.
        if (carrierFrequencys.length != irWaves.size())
            return null;

        int iTotalByteCount = 0;
        ArrayList<byte[]> listRequest = new ArrayList<byte[]>();

        int frameCount = irWaves.size();
        int iIndex = 0;

        IrLearningFormat learningFormat;

        while (iIndex < frameCount) {

            learningFormat = new IrLearningFormat(carrierFrequencys[iIndex], irWaves.get(iIndex));
            byte[] dataByteArray = learningFormat.getLearningArray();

            IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_MULTI_FRAME_DATA_TX, dataByteArray);

            dataByteArray = uartCmd.getCommandBytes();

            int lengthOfRequestArray = dataByteArray.length;

            // Frames are taken in order, and packing stops at the first one that would go over the
            // limit, so later frames are dropped even if smaller. For example, commands of 300,
            // 300 and 200 bytes keep only the first two, 600 bytes.
            if (iTotalByteCount + lengthOfRequestArray > MAX_NETWORK_BYTES) {
                break;
            }

            listRequest.add(dataByteArray);
            iTotalByteCount += lengthOfRequestArray;
            iIndex++;
        }
        int iStartIndex = 0;
        // The array is sized from the running total, so the copy loop fills it exactly; if even
        // the first frame is too big, the result is an empty array.
        byte[] byteArray = new byte[iTotalByteCount];

        Iterator<byte[]> requestIterator = listRequest.iterator();

        while (requestIterator.hasNext()) {
            byte[] arry =  requestIterator.next();
            System.arraycopy(arry,0,byteArray,iStartIndex,arry.length);
            iStartIndex += arry.length;
        }
        return byteArray;
    }

}
