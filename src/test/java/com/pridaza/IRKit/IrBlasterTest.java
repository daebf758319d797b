/*
 * Checks the IR hardware path with the blaster of StandInTestBase, which records the UART frames
 * sent to it: the TEST remote's waves, the sleep toggle and the firmware version read. The last
 * test builds and parses IRUARTCommand frames directly and checks how UARTFormat caps a payload of
 * many waves.
 */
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
public class IrBlasterTest extends StandInTestBase {

    @Test
    public void testRemoteSendsItsWaveToTheBlaster() throws Exception {
        CreateResultRecorder created = new CreateResultRecorder();
        // Type TEST is created with no brand or model.
        IRKit.createRemote("TEST", null, null, created);
        BIRRemote remote = created.await();
        assertEquals(0, created.error);
        assertEquals("IR_KEY_VOLUME_UP", remote.getAllKeys()[1]);

        assertTrue(remote.transmitIR("IR_KEY_VOLUME_UP", null) > 0);
        List<IRUARTCommand> frames = blaster.waitForFrames(1, 2000);
        assertEquals(IRUARTCommand.IR_UART_COMMAND_FRAME_DATA_TX, frames.get(0).getCommandID());
        // testWave gives index 1, IR_KEY_VOLUME_UP, a space of 560 * 2 = 1120; the frame payload
        // is that wave at 38000 Hz in learning format.
        byte[] expected = new IrLearningFormat(38000, new int[] {9000, 4500, 560, 1120, 560, 40000}).getLearningArray();
        assertArrayEquals(expected, frames.get(0).getPayload());

        // An unknown key returns 16 before anything is sent, so the blaster still holds one frame.
        assertEquals(16, remote.transmitIR("IR_KEY_NO_SUCH_KEY", null));
        assertEquals(1, blaster.getFrames().size());
    }

    @Test
    public void sleepModeTogglesAndFirmwareVersionIsRead() throws Exception {
        final List<Boolean> sleeping = new ArrayList<Boolean>();
        assertTrue(IRKit.toggleSleepMode(sleeping::add) > 0);
        await(() -> sleeping.size() == 1);
        assertTrue(IRKit.toggleSleepMode(sleeping::add) > 0);
        await(() -> sleeping.size() == 2);
        // The first toggle reports sleeping and the second reports awake.
        assertEquals(Boolean.TRUE, sleeping.get(0));
        assertEquals(Boolean.FALSE, sleeping.get(1));

        final String[] version = new String[1];
        IRKit.getIrBlasterFirmwareVersion(v -> version[0] = v);
        await(() -> version[0] != null);
        assertEquals("BLASTER-2.1", version[0]);
        // The two toggles sent frames 0 and 1, so the version request is frame 2.
        assertEquals(IRUARTCommand.IR_UART_COMMAND_READ_VERSION, blaster.getFrames().get(2).getCommandID());
    }

    @Test
    public void uartFramesParseBackAndMultiFrameSendsStopAtTheCap() {
        IRUARTCommand frame = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_LED_TIMER, new byte[] {1, 2, 3});
        byte[] bytes = frame.getCommandBytes();
        IRUARTCommand parsed = new IRUARTCommand(bytes);
        assertEquals(IRUARTCommand.IR_UART_COMMAND_LED_TIMER, parsed.getCommandID());
        assertArrayEquals(new byte[] {1, 2, 3}, parsed.getPayload());
        // The frame is 4 header bytes, 3 payload bytes and 1 checksum, 8 bytes in all; flipping
        // bytes[5], the second payload byte, breaks the checksum, and the parse gives INVALID.
        bytes[5] ^= 1;
        assertEquals(IRUARTCommand.IR_UART_COMMAND_INVALID, new IRUARTCommand(bytes).getCommandID());
        // Two bytes are shorter than a header plus checksum, so the payload is empty.
        assertEquals(0, new IRUARTCommand(new byte[] {1, 2}).getPayload().length);

        int[] wave = new int[200];
        for (int i = 0; i < wave.length; i++) {
            // 200 durations cycling through 500, 600, 700 and 800.
            wave[i] = 500 + (i % 4) * 100;
        }
        ArrayList<int[]> waves = new ArrayList<int[]>();
        for (int i = 0; i < 10; i++) {
            waves.add(wave);
        }
        byte[] multi = UARTFormat.ToUARTFormat(new int[10], waves);
        int one = UARTFormat.ToUARTFormat(0, wave).length;
        // The ten waves do not all fit under MAX_NETWORK_BYTES, so only as many whole single-wave
        // frames as fit are kept: one * (MAX_NETWORK_BYTES / one) with integer division.
        assertEquals(one * (UARTFormat.MAX_NETWORK_BYTES / one), multi.length);
        // The first array takes one entry per wave; two entries for ten waves gives null.
        assertEquals(null, UARTFormat.ToUARTFormat(new int[2], waves));
    }
}
