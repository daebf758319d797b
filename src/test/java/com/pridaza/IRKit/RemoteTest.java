/*
 * Tests remotes built from the server's data for a type, brand and optional model, checking each
 * transmit by the frames the blaster receives. wave decompresses a frame's payload into durations
 * and decode recognises them against an IRP string, returning the named fields. Length checks
 * count durations: a NEC1 frame is 68 (2 lead-in, 64 for 32 bits, a stop flash and the trailing
 * gap) and each repeat adds 4. A null model builds a combined remote for the whole brand, and AC
 * remotes keep per-key options that are checked, saved and restored.
 */
package com.pridaza.IRKit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.remote_nat.converter.IRUncompressData;

import org.harctoolbox.ircore.ModulatedIrSequence;
import org.harctoolbox.irp.Protocol;
import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * Remotes built from the server's files, sending through the IR blaster.
 */
public class RemoteTest extends StandInTestBase {
    static final String NEC1 = "{38.4k,564}<1,-1|1,-3>(16,-8,D:8,S:8,F:8,~F:8,1,^108m,(16,-4,1,^108m)*) [D:0..255,S:0..255=255-D,F:0..255]";
    static final String AC_ARCTIC1 = "{38k,500}<1,-1|1,-3>(8,-4,85:8,P:1,M:3,T:4,F:2,1,-20m) [P:0..1,M:0..4,T:0..14,F:0..3]";

    static int[] wave(IRUARTCommand frame) {
        IRUncompressData data = new IRUncompressData();
        data.load(frame.getPayload());
        return data.getUncompressedData();
    }

    static Map<String, Long> decode(IRUARTCommand frame, String irp) throws Exception {
        // The frequency is fixed at 38000 Hz whatever the frame holds; the map gives the decoded
        // parameters such as D, F, P or T.
        return new Protocol(irp).recognize(new ModulatedIrSequence(wave(frame), 38000.0), false, true).getMap();
    }

    BIRRemote create(String type, String brand, String model) throws Exception {
        CreateResultRecorder created = new CreateResultRecorder();
        IRKit.createRemote(type, brand, model, created);
        // Asserts error 0, so a failed creation stops the test here.
        BIRRemote remote = created.await();
        assertEquals(0, created.error);
        return remote;
    }

    @Test
    public void tvRemoteSendsNormalRepeatAndReleaseFrames() throws Exception {
        BIRRemote remote = create("1", "11", "ACME-A100");
        assertEquals(6, remote.getAllKeys().length);
        assertArrayEquals(new String[] {"A100", "A100S"}, remote.getMachineModels());
        assertEquals("ACME-A100", remote.getModuleName());
        assertEquals("Acme", remote.getBrandName());

        remote.transmitIR("IR_KEY_POWER_TOGGLE", null);
        IRUARTCommand frame = blaster.waitForFrames(1, 2000).get(0);
        assertEquals(Long.valueOf(8), decode(frame, NEC1).get("F"));
        // One NEC1 frame of 68 durations plus one repeat of 4.
        assertEquals(68 + 4, wave(frame).length);

        // Three repeats give 68 + 3 * 4 = 80 durations.
        remote.setRepeatCount(3);
        remote.transmitIR("IR_KEY_POWER_TOGGLE", null);
        assertEquals(68 + 3 * 4, wave(blaster.waitForFrames(2, 2000).get(1)).length);
        // IR_KEY_TV_AV returns 16, and the next frame index read below shows it sent nothing.
        assertEquals(16, remote.transmitIR("IR_KEY_TV_AV", null));

        BIRRemote withRelease = create("1", "12", "BOLT-B10");
        withRelease.transmitIR("IR_KEY_VOLUME_UP", null);
        // BOLT-B10 sends 36 + 36 + 20 durations for this key.
        assertEquals(36 + 36 + 20, wave(blaster.waitForFrames(3, 2000).get(2)).length);

        BIRRemote twoCodes = create("1", "14", "DYNA-D1");
        twoCodes.transmitIR("IR_KEY_TV_AV", null);
        // DYNA-D1 sends two full NEC1 codes and one 4-duration repeat in one frame.
        assertEquals(2 * 68 + 4, wave(blaster.waitForFrames(4, 2000).get(3)).length);
    }

    @Test
    public void tvRemoteSendsUntilEndTransmit() throws Exception {
        BIRRemote remote = create("1", "11", "ACME-A300");
        // 0 means sending started; frames keep coming until endTransmitIR, at least three within
        // three seconds.
        assertEquals(0, remote.beginTransmitIR("IR_KEY_VOLUME_UP"));
        assertTrue(blaster.waitForFrames(3, 3000).size() >= 3);
        remote.endTransmitIR();
        // The 400 ms pause lets a send in progress finish; the count must then hold steady over
        // the next 700 ms.
        Thread.sleep(400);
        int sent = blaster.getFrames().size();
        Thread.sleep(700);
        assertEquals(sent, blaster.getFrames().size());
        // IR_KEY_MUTE returns 16 here.
        assertEquals(16, remote.beginTransmitIR("IR_KEY_MUTE"));
    }

    @Test
    public void tvCombineSendsEveryDistinctWaveOfTheBrand() throws Exception {
        BIRRemote remote = create("1", "11", null);
        assertEquals("Acme", remote.getBrandName());
        assertArrayEquals(new String[] {"A100", "A100S", "A200", "A300", "A310"}, remote.getMachineModels());
        // For a combined remote beginTransmitIR returns 3 rather than 0.
        assertEquals(3, remote.beginTransmitIR("IR_KEY_POWER_TOGGLE"));

        remote.transmitIR("IR_KEY_POWER_TOGGLE", null);
        // A100 and A200 send the same power wave, so it goes out once
        List<IRUARTCommand> frames = blaster.waitForFrames(2, 2000);
        // The pause catches a third frame that might arrive late.
        Thread.sleep(200);
        assertEquals(2, blaster.getFrames().size());
        // Combined waves go out as multi-frame commands; the first decodes as device 4.
        assertEquals(IRUARTCommand.IR_UART_COMMAND_MULTI_FRAME_DATA_TX, frames.get(0).getCommandID());
        assertEquals(Long.valueOf(4), decode(frames.get(0), NEC1).get("D"));
    }

    @Test
    public void bigCombineKeepsTheFramesUnderTheNetworkCap() throws Exception {
        CreateResultRecorder created = new CreateResultRecorder();
        IRKit.createBigCombineRemote("1", "11", true, created);
        BIRRemote remote = created.await();
        remote.transmitIR("IR_KEY_VOLUME_UP", null);
        // One press on the big combine for brand 11 is seven frames.
        assertEquals(7, blaster.waitForFrames(7, 2000).size());

        // With 20 repeats, the second press must come out as one to six frames whose command bytes
        // total no more than MAX_NETWORK_BYTES.
        remote.setRepeatCount(20);
        remote.transmitIR("IR_KEY_VOLUME_UP", null);
        // Sleeps instead of waiting for a count, since the number of frames is what is being
        // tested.
        Thread.sleep(300);
        List<IRUARTCommand> frames = blaster.getFrames().subList(7, blaster.getFrames().size());
        int bytes = 0;
        for (IRUARTCommand f : frames) {
            bytes += f.getCommandBytes().length;
        }
        assertTrue(frames.size() > 0 && frames.size() < 7);
        assertTrue(bytes <= UARTFormat.MAX_NETWORK_BYTES);
    }

    @Test
    public void acRemoteKeepsOptionsAndSendsThem() throws Exception {
        BIRRemote remote = create("2", "21", "ARCTIC-C100");
        assertEquals("ARCTIC-C100", remote.getModuleName());
        assertArrayEquals(new String[] {"C100", "C100W"}, remote.getMachineModels());
        // Only the power key is active until power is set on; then four keys are, and setting the
        // option sends nothing.
        assertArrayEquals(new String[] {"IR_ACKEY_POWER"}, remote.getActiveKeys());
        assertEquals(0, remote.setKeyOption("IR_ACKEY_POWER", "IR_ACOPT_POWER_ON"));
        assertEquals(4, remote.getActiveKeys().length);
        assertEquals(0, blaster.getFrames().size());

        remote.transmitIR("IR_ACKEY_TEMP", "IR_ACOPT_TEMP_24");
        // The frame carries P 1, matching the power-on option set before, and T 8 for
        // IR_ACOPT_TEMP_24.
        Map<String, Long> sent = decode(blaster.waitForFrames(1, 2000).get(0), AC_ARCTIC1);
        assertEquals(Long.valueOf(1), sent.get("P"));
        assertEquals(Long.valueOf(8), sent.get("T"));
        remote.transmitIR("IR_ACKEY_TEMP", null);
        // After a send with a null option the current option reads 9, one past the 8 used just
        // before.
        assertEquals(9, remote.getKeyOption("IR_ACKEY_TEMP").currentOption);
        // IR_ACOPT_TEMP_99 and IR_ACKEY_SWING both return 1.
        assertEquals(1, remote.transmitIR("IR_ACKEY_TEMP", "IR_ACOPT_TEMP_99"));
        assertEquals(1, remote.transmitIR("IR_ACKEY_SWING", null));

        BIRGUIFeature gui = remote.getGuiFeature();
        assertEquals(1, gui.displayType);
        assertTrue(gui.RTC && gui.timerCountDown && !gui.timerClock);
        assertArrayEquals(new String[] {"IR_ACKEY_TIMER_ON", "IR_ACKEY_TIMER_OFF"}, remote.getTimerKeys());

        remote.setOnTime(7, 30, 0);
        ACStoreDataItem[] saved = remote.getACStoreDatas();
        // Entry 4 holds the on time in seconds: 7 * 3600 + 30 * 60 = 27000.
        assertEquals(7 * 3600 + 30 * 60, saved[4].value);
        remote.transmitIR("IR_ACKEY_TEMP", "IR_ACOPT_TEMP_16");
        // Restoring the snapshot undoes the TEMP_16 send, giving option 9 back.
        assertTrue(remote.restoreACStoreDatas(saved));
        assertEquals(9, remote.getKeyOption("IR_ACKEY_TEMP").currentOption);
        saved[2].value = 99;
        // With entry 2 set to 99, restoreACStoreDatas returns false.
        assertTrue(!remote.restoreACStoreDatas(saved));
    }

    @Test
    public void acCombineDrivesEveryModelOfTheBrand() throws Exception {
        BIRRemote remote = create("2", "21", null);
        // The combined AC remote reports the brand id as its name and lists the machine models of
        // every model of the brand.
        assertEquals("21", remote.getBrandName());
        assertArrayEquals(new String[] {"C100", "C100W", "C200"}, remote.getMachineModels());
        remote.transmitIR("IR_ACKEY_POWER", "IR_ACOPT_POWER_ON");
        // One press sends two frames of equal length, the first decoded under AC_ARCTIC1.
        List<IRUARTCommand> frames = blaster.waitForFrames(2, 2000);
        assertEquals(Long.valueOf(1), decode(frames.get(0), AC_ARCTIC1).get("P"));
        assertTrue(wave(frames.get(0)).length == wave(frames.get(1)).length);
        assertEquals(1, remote.getKeyOption("IR_ACKEY_POWER").currentOption);
        // A combined AC remote has no GUI feature.
        assertNull(remote.getGuiFeature());

        BIRRemote big = null;
        CreateResultRecorder created = new CreateResultRecorder();
        // This three-argument overload also builds a big combine; brand 22 holds only X1.
        IRKit.createBigCombineRemote("2", "22", created);
        big = created.await();
        assertArrayEquals(new String[] {"X1"}, big.getMachineModels());
    }
}
