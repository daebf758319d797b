/*
 * Tests the TV and AC smart pickers, which walk a user through keys and models: transmitIR sends
 * the current guess to the blaster and keyResult reports whether the device reacted. As the
 * assertions show, keyResult returns 1 while more steps remain, 0 once getPickerResult holds a
 * model and 2 when no candidate is left. Sent frames are decoded against IRP strings to check
 * which model's code went out, and the auto picker test moves the main looper's clock to step from
 * model to model.
 */
package com.pridaza.IRKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridaza.irblaster.command.IRUARTCommand;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The TV and AC smart pickers.
 */
public class PickerTest extends StandInTestBase {

    /**
     * Stores whichever callback comes first; await returns the picker, or null after onError,
     * since error then leaves its starting value of -1.
     */
    static class AcPickerResult implements IRemoteACCreateCallBack {
        volatile ACSmartPicker picker;
        volatile int error = -1;

        @Override
        public void onDataReceived(ACSmartPicker smartpicker) {
            picker = smartpicker;
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }

        ACSmartPicker await() throws Exception {
            StandInTestBase.await(() -> picker != null || error != -1);
            return picker;
        }
    }

    /**
     * A null key list takes the overload with only a flag; otherwise the caller's keys are passed
     * with the flag false. Creation must report error 0.
     */
    TVSmartPicker tvPicker(String[] keys) throws Exception {
        CreateResultRecorder created = new CreateResultRecorder();
        if (keys == null) {
            IRKit.createSmartPicker("1", "11", true, created);
        } else {
            IRKit.createSmartPicker("1", "11", keys, false, created);
        }
        StandInTestBase.await(() -> created.done);
        assertEquals(0, created.error);
        return (TVSmartPicker) created.result;
    }

    /**
     * IRP used to decode frames sent for ARCTIC-C200.
     */
    static final String AC_ARCTIC2 = "{38k,300}<1,-3|1,-6>(20,-10,P:1,M:3,T:4,F:2,170:8,1,-30m) [P:0..1,M:0..4,T:0..14,F:0..3]";

    /**
     * Runs the main looper until the blaster has had the given number of frames; returns the last.
     */
    IRUARTCommand awaitFrame(int count) throws Exception {
        // Checks the count is exact, so an extra frame already sent fails the test.
        await(() -> blaster.getFrames().size() >= count);
        assertEquals(count, blaster.getFrames().size());
        return blaster.getFrames().get(count - 1);
    }

    @Test
    public void tvPickerWalksToTheRemoteThatWorked() throws Exception {
        TVSmartPicker picker = tvPicker(null);
        assertEquals("IR_KEY_POWER_TOGGLE", picker.begin());
        assertTrue(picker.transmitIR() > 0);
        // The first candidate's power frame carries function 8 under NEC1.
        assertEquals(Long.valueOf(8), RemoteTest.decode(blaster.waitForFrames(1, 2000).get(0), RemoteTest.NEC1).get("F"));
        // A positive answer moves to the next key without a result yet.
        assertEquals(1, picker.keyResult(true));
        assertEquals("IR_KEY_VOLUME_UP", picker.getNextKey());
        assertNull(picker.getPickerResult());
        // A negative answer still returns 1; the next frame carries function 0x12, and a positive
        // answer to it ends with ACME-A200 as the only result.
        assertEquals(1, picker.keyResult(false));
        picker.transmitIR();
        assertEquals(Long.valueOf(0x12), RemoteTest.decode(blaster.waitForFrames(2, 2000).get(1), RemoteTest.NEC1).get("F"));
        assertEquals(0, picker.keyResult(true));
        RemoteUID[] result = picker.getPickerResult();
        assertEquals(1, result.length);
        assertEquals("ACME-A200", result[0].modelID);
        assertEquals("11", result[0].brandID);
    }

    @Test
    public void tvPickerWithTheCallersKeysAndNoMatch() throws Exception {
        TVSmartPicker picker = tvPicker(new String[] {"IR_KEY_VOLUME_UP"});
        // With only VOLUME_UP in the list, begin offers it; two negatives and a positive settle on
        // ACME-A300.
        assertEquals("IR_KEY_VOLUME_UP", picker.begin());
        assertEquals(1, picker.keyResult(false));
        assertEquals(1, picker.keyResult(false));
        assertEquals(0, picker.keyResult(true));
        assertEquals("ACME-A300", picker.getPickerResult()[0].modelID);

        // Restarting and answering no three times runs out of candidates: keyResult gives 2 and
        // the result is null.
        picker.begin();
        picker.keyResult(false);
        picker.keyResult(false);
        assertEquals(2, picker.keyResult(false));
        assertNull(picker.getPickerResult());
        // The key list decides the first key offered.
        assertEquals("IR_KEY_POWER_TOGGLE", tvPicker(new String[] {"IR_KEY_POWER_TOGGLE"}).begin());

        CreateResultRecorder ac = new CreateResultRecorder();
        // Asking createSmartPicker for type "2", brand "21" reports error 3 through the callback.
        IRKit.createSmartPicker("2", "21", true, ac);
        StandInTestBase.await(() -> ac.done);
        assertEquals(3, ac.error);
    }

    @Test
    public void acPickerStepsThroughKeysAndModels() throws Exception {
        AcPickerResult created = new AcPickerResult();
        IRKit.createAcSmartPicker("2", "21", true, created);
        ACSmartPicker picker = created.await();
        // Brand 21 gives three models, starting at ARCTIC-C100 with the power key.
        assertEquals(3, picker.getModelCount());
        ACSmartInfo info = picker.begin();
        assertEquals("IR_ACKEY_POWER", info.key);
        assertEquals("ARCTIC-C100", info.remote.model);
        picker.transmitIR();
        // The first frame decodes under AC_ARCTIC1 with P set to 1.
        assertEquals(Long.valueOf(1), RemoteTest.decode(awaitFrame(1), RemoteTest.AC_ARCTIC1).get("P"));
        assertEquals(1, picker.keyResult(true));
        assertEquals("IR_ACKEY_MODE", picker.getNextKey());
        assertEquals(1, picker.keyResult(false));

        // After a negative answer getNextModel moves on; getNowModelNum counts from 1, so the
        // second model reads 2, and the keys start again at power.
        assertEquals("ARCTIC-C200", picker.getNextModel().model);
        assertEquals(2, picker.getNowModelNum());
        assertEquals("IR_ACKEY_POWER", picker.getNextKey());
        picker.transmitIR();
        assertEquals(Long.valueOf(1), RemoteTest.decode(awaitFrame(2), AC_ARCTIC2).get("P"));
        // 5 is refused and 1 accepted here; after that one positive answer gives 0 and ARCTIC-C200
        // as the result.
        assertFalse(picker.setTryKeyNum(5));
        assertTrue(picker.setTryKeyNum(1));
        assertEquals(0, picker.keyResult(true));
        assertEquals("ARCTIC-C200", picker.getPickerResult().modelID);

        List<ModelItem> unknown = new ArrayList<ModelItem>();
        unknown.add(new ModelItem("ARCTIC-C999", null, null, null));
        // A picker over one model named ARCTIC-C999; transmitIR is retried while it returns 1, and
        // the frame count staying at 2 shows nothing went out for it.
        ACSmartPicker failing = new ACSmartPicker("2", "21", true, unknown);
        failing.begin();
        await(() -> failing.transmitIR() != 1);
        assertEquals(2, blaster.getFrames().size());
    }

    @Test
    public void acPickerFromTheVersionCheckHasItsModels() throws Exception {
        AcPickerResult created = new AcPickerResult();
        // With the flag false, brand 22 gives only BREEZE-X1, so one negative answer returns 2 at
        // once.
        IRKit.createAcSmartPicker("2", "22", false, created);
        ACSmartPicker picker = created.await();
        assertEquals(1, picker.getModelCount());
        assertEquals("BREEZE-X1", picker.begin().remote.model);
        assertEquals(2, picker.keyResult(false));
    }

    @Test
    public void autoPickerMovesToTheNextModelOnTheClock() throws Exception {
        AcPickerResult created = new AcPickerResult();
        IRKit.createAcSmartPicker("2", "21", true, created);
        ACSmartPicker picker = created.await();
        final List<String> seen = new ArrayList<String>();
        // The callback gets a 1-based model number with each model tried, and NoMatches after the
        // last.
        picker.beginAutoPicker(new BIRACSmartPickerCallback() {
            @Override
            public void giveRemoteNum(int remoteModelNumber, ModelItem model) {
                seen.add(remoteModelNumber + ":" + model.model);
            }

            @Override
            public void NoMatches() {
                seen.add("none");
            }
        });
        String[] models = {"ARCTIC-C100", "ARCTIC-C200", "ARCTIC-C300"};
        String[] irp = {RemoteTest.AC_ARCTIC1, AC_ARCTIC2, RemoteTest.AC_ARCTIC1};
        // Each model after the first appears only after the looper clock moves 3000 ms, and each
        // sends exactly one power frame, decoded with that model's IRP.
        for (int model = 1; model <= 3; model++) {
            if (model > 1) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            }
            assertEquals(model, seen.size());
            assertEquals(model + ":" + models[model - 1], seen.get(model - 1));
            assertEquals(Long.valueOf(1), RemoteTest.decode(awaitFrame(model), irp[model - 1]).get("P"));
        }
        // One more 3000 ms step past the third model reports none and sends no further frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("none", seen.get(3));
        assertEquals(3, blaster.getFrames().size());
    }
}
