package com.pridaza.IRKit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.irblaster.command.IrLearningFormat;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The test remote and the IR blaster commands, through IRKit and the blaster a caller hands in.
 */
public class IrBlasterTest extends JobTestBase {

    @Test
    public void testRemoteSendsItsWaveToTheBlaster() throws Exception {
        CreateResultRecorder created = new CreateResultRecorder();
        IRKit.createRemote("TEST", null, null, created);
        BIRRemote remote = created.await();
        assertEquals(0, created.error);
        assertEquals("IR_KEY_VOLUME_UP", remote.getAllKeys()[1]);

        assertTrue(remote.transmitIR("IR_KEY_VOLUME_UP", null) > 0);
        List<IRUARTCommand> frames = blaster.waitForFrames(1, 2000);
        assertEquals(IRUARTCommand.IR_UART_COMMAND_FRAME_DATA_TX, frames.get(0).getCommandID());
        byte[] expected = new IrLearningFormat(38000, new int[] {9000, 4500, 560, 1120, 560, 40000}).getLearningArray();
        assertArrayEquals(expected, frames.get(0).getPayload());

        assertEquals(16, remote.transmitIR("IR_KEY_NO_SUCH_KEY", null));
        assertEquals(1, blaster.getFrames().size());
    }
}
