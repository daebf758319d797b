/*
 * Tests learning through IRReader: a remote is first made to transmit a key, and the reader's
 * learning calls are expected to report that key's format, codes and the cloud remotes that hold
 * it. Two recorder classes capture what the asynchronous learning calls hand their callbacks, and
 * each test polls the base class await until a recorder shows a result. Other tests load captured
 * frames straight into the reader, check the frames learning sends to the blaster, and run
 * ACMatcher over a hand-built learning array.
 */
package com.pridaza.IRKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.irblaster.command.IrLearningFormat;
import com.pridaza.remote_nat.ac.matcher.ACMatcher;
import com.pridaza.standin.IRBlasterStandIn;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Learning IR through the blaster, finding its format and the remote that sent it.
 */
public class LearningTest extends StandInTestBase {

    /**
     * A "data" marker and error names go into events in arrival order, so tests can assert the
     * sequence; done turns true on either format-match outcome, which is the point tests wait for.
     */
    static class FormatResult implements BIRReader.BIRReaderFormatMatchCallback {
        final List<String> events = new ArrayList<String>();
        /**
         * Volatile because the test thread polls these fields in await while the callbacks may set
         * them on another thread.
         */
        volatile BIRReader.ReaderMatchResult match;
        volatile boolean done;

        @Override
        public void onLearningDataReceived(byte[] learningData) {
            events.add("data");
        }

        @Override
        public void onLearningDataFailed(BIRReader.LearningErrorCode errorCode) {
            events.add(errorCode.name());
        }

        @Override
        public void onFormatMatchSucceeded(BIRReader.ReaderMatchResult matchResult) {
            match = matchResult;
            done = true;
        }

        @Override
        public void onFormatMatchFailed(BIRReader.FormatParsingErrorCode errorCode) {
            events.add(errorCode.name());
            done = true;
        }
    }

    /**
     * Keeps the cloud search outcome; a format-match failure is dropped, so tests wait on remotes
     * or error and read formats only after that.
     */
    static class CloudResult implements BIRReader.BIRReaderRemoteMatchCallback {
        volatile List<BIRReader.ReaderMatchResult> formats;
        volatile List<BIRReader.RemoteMatchResult> remotes;
        volatile BIRReader.CloudMatchErrorCode error;

        @Override
        public void onFormatMatchSucceeded(List<BIRReader.ReaderMatchResult> formatMatchResultList) {
            formats = formatMatchResultList;
        }

        @Override
        public void onFormatMatchFailed(BIRReader.FormatParsingErrorCode errorCode) {
        }

        @Override
        public void onRemoteMatchSucceeded(List<BIRReader.RemoteMatchResult> matchResultList) {
            remotes = matchResultList;
        }

        @Override
        public void onRemoteMatchFailed(BIRReader.CloudMatchErrorCode errorCode) {
            error = errorCode;
        }
    }

    IRReader createReader() throws Exception {
        // A one-element array lets the anonymous callback hand back the reader, since a captured
        // local must be effectively final.
        final BIRReader[] reader = new BIRReader[1];
        IRKit.createIRReader(true, new BIRReaderCallback() {
            @Override
            public void onReaderCreated(BIRReader created) {
                reader[0] = created;
            }

            @Override
            public void onReaderCreateFailed() {
            }
        });
        // onReaderCreateFailed does nothing, so a failed creation shows up only as the await
        // timeout.
        await(() -> reader[0] != null);
        return (IRReader) reader[0];
    }

    /**
     * Unlike the RemoteTest helper, this does not assert the creation error code.
     */
    BIRRemote create(String type, String brand, String model) throws Exception {
        CreateResultRecorder created = new CreateResultRecorder();
        IRKit.createRemote(type, brand, model, created);
        return created.await();
    }

    @Test
    public void learnedTvKeyGivesItsCodesAndTheRemotesThatHoldIt() throws Exception {
        IRReader reader = createReader();
        // The assertions below expect learning to report this key: custom code 0x20, key code 0x46
        // and the BOLT-B20 remote of brand 12.
        create("1", "12", "BOLT-B20").transmitIR("IR_KEY_VOLUME_UP", null);

        FormatResult format = new FormatResult();
        reader.startLearningAndGetData(BIRReader.PREFER_REMOTE_TYPE.NONE, format);
        await(() -> format.done);
        // The learning-data callback must come before the format match ends the wait, so it is the
        // first event.
        assertEquals("data", format.events.get(0));
        assertEquals("NEC1_F_38K", format.match.formatId);
        assertEquals(0x20, format.match.customCode);
        assertEquals(0x46, format.match.keyCode);
        assertFalse(format.match.isAc());

        CloudResult cloud = new CloudResult();
        // A second learning pass with TV preference; exactly one format and one remote are
        // expected back.
        reader.startLearningAndSearchCloud(true, BIRReader.PREFER_REMOTE_TYPE.TV, cloud);
        await(() -> cloud.remotes != null || cloud.error != null);
        assertEquals(1, cloud.formats.size());
        assertEquals(1, cloud.remotes.size());
        assertEquals("BOLT-B20", cloud.remotes.get(0).remoteName);
        assertEquals("12", cloud.remotes.get(0).brandId);
    }

    @Test
    public void learnedAcKeyFindsTheAcRemotesOfItsFormat() throws Exception {
        IRReader reader = createReader();
        // The AC key sent with its power-on option is expected to learn as format AC_ARCTIC2,
        // marked as AC.
        create("2", "21", "ARCTIC-C200").transmitIR("IR_ACKEY_POWER", "IR_ACOPT_POWER_ON");

        CloudResult cloud = new CloudResult();
        reader.startLearningAndSearchCloud(true, BIRReader.PREFER_REMOTE_TYPE.AC, cloud);
        await(() -> cloud.remotes != null || cloud.error != null);
        assertEquals("AC_ARCTIC2", cloud.formats.get(0).formatId);
        assertTrue(cloud.formats.get(0).isAc());
        assertEquals(1, cloud.remotes.size());
        assertEquals("ARCTIC-C200", cloud.remotes.get(0).remoteName);
    }

    @Test
    public void learningFailureReachesBothCallbacks() throws Exception {
        IRReader reader = createReader();
        // Swapping in a new blaster that has sent nothing leaves learning no signal: the format
        // callback gets TimeOut then NoValidLearningData, and the cloud search reports
        // NoValidLearningData.
        IRKit.setIRHW(new IRBlasterStandIn("BLASTER-2.1"));
        FormatResult format = new FormatResult();
        reader.startLearningAndGetData(BIRReader.PREFER_REMOTE_TYPE.NONE, format);
        await(() -> format.done);
        assertEquals("TimeOut", format.events.get(0));
        assertEquals("NoValidLearningData", format.events.get(1));

        CloudResult cloud = new CloudResult();
        reader.startLearningAndSearchCloud(true, BIRReader.PREFER_REMOTE_TYPE.NONE, cloud);
        await(() -> cloud.error != null);
        assertEquals(BIRReader.CloudMatchErrorCode.NoValidLearningData, cloud.error);
    }

    @Test
    public void loadedCaptureGivesBestAndPossibleMatches() throws Exception {
        IRReader reader = createReader();
        create("1", "11", "ACME-A300").transmitIR("IR_KEY_CHANNEL_UP", null);
        // The payload the blaster received is wrapped as a learning-OK response so load reads it
        // like a capture from the hardware.
        byte[] captured = blaster.waitForFrames(1, 2000).get(0).getPayload();
        byte[] frame = new IRUARTCommand(IRUARTCommand.IR_UART_RESPONSE_LEARNING_OK, captured).getCommandBytes();

        // Expected to yield 40000 Hz, 52 durations and exactly one best match, key code 16, with
        // no merely possible matches.
        assertTrue(reader.load(frame, false, true));
        assertEquals(40000, reader.getFrequency());
        assertEquals(52, reader.getWaveCount());
        assertEquals(1, reader.getBestMatches().size());
        assertEquals("SONY12_F_40K", reader.getBestMatches().get(0).formatId);
        assertEquals(16, reader.getBestMatches().get(0).keyCode);
        assertEquals(0, reader.getPossibleMatches().size());
        // The same payload under an ACK command id is rejected, and the failed load also resets
        // the wave count to zero.
        assertFalse(reader.load(new IRUARTCommand(IRUARTCommand.IR_UART_RESPONSE_ACK, captured).getCommandBytes(), false, true));
        assertEquals(0, reader.getWaveCount());

        // the same key with every duration half as long again only comes close
        int[] wave = RemoteTest.wave(new IRUARTCommand(frame));
        // Integer scaling truncates, so 601 becomes 901; every duration grows by about half.
        for (int i = 0; i < wave.length; i++) {
            wave[i] = wave[i] * 3 / 2;
        }
        // Loaded as an IrLearningFormat array with the first flag true, unlike the UART frame
        // above; the stretched wave moves from best to possible matches, and getAllMatches holds
        // only that one.
        assertTrue(reader.load(new IrLearningFormat(40000, wave).getLearningArray(), true, true));
        assertEquals(0, reader.getBestMatches().size());
        assertEquals("SONY12_F_40K", reader.getPossibleMatches().get(0).formatId);
        assertEquals(1, reader.getAllMatches().size());
    }

    @Test
    public void learningDataIsSentAndLearningStopped() throws Exception {
        IRReader reader = createReader();
        // Four durations at 38000 Hz, enough for the reader to frame and send.
        byte[] data = new IrLearningFormat(38000, new int[] {900, 450, 560, 560}).getLearningArray();
        assertTrue(reader.sendLearningData(data) > 0);
        assertTrue(reader.stopLearning() > 0);
        // The blaster must see the data frame first and the switch back to normal mode second.
        List<IRUARTCommand> frames = blaster.waitForFrames(2, 2000);
        assertEquals(IRUARTCommand.IR_UART_COMMAND_FRAME_DATA_TX, frames.get(0).getCommandID());
        assertEquals(IRUARTCommand.IR_UART_COMMAND_MODE_NORMAL, frames.get(1).getCommandID());
        reader.reset();
    }

    @Test
    public void acMatcherOverEveryAcFormat() throws Exception {
        // With the base class's API key in place, creation returns a matcher.
        ACMatcher matcher = ACMatcherCreater.Create(true, null);
        assertNotNull(matcher);
        create("2", "22", "BREEZE-X1").transmitIR("IR_ACKEY_MODE", null);
        byte[] frame = new IRUARTCommand(IRUARTCommand.IR_UART_RESPONSE_LEARNING_OK,
                blaster.waitForFrames(1, 2000).get(0).getPayload()).getCommandBytes();
        // IRReader's learning data layout, which the matcher reads
        int[] wave = RemoteTest.wave(new IRUARTCommand(frame));
        // Two little-endian bytes of frequency, then one little-endian 16-bit word per duration;
        // 36000 gives bytes 0xA0 then 0x8C.
        byte[] learningData = new byte[2 + wave.length * 2];
        learningData[0] = (byte) (36000 & 0xFF);
        learningData[1] = (byte) (36000 >> 8);
        for (int i = 0; i < wave.length; i++) {
            // Each duration is divided by four, rounded to nearest: 562 gives (562 + 2) / 4 = 141.
            learningData[2 + i * 2] = (byte) (((wave[i] + 2) / 4) & 0xFF);
            learningData[3 + i * 2] = (byte) (((wave[i] + 2) / 4) >> 8);
        }
        matcher.match(learningData);
        assertEquals("AC_BREEZE1", matcher.getMatchFormat());

        // With an empty API key, creation returns null and sets error code 9.
        IRKit.setAPIKey("");
        assertEquals(null, ACMatcherCreater.Create(true, null));
        assertEquals(9, IRKit.getErrorCode());
    }
}
