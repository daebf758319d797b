package com.pridaza.IRKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a learned IR signal, finds the formats that decode it, and looks up the remotes that send
 * it in the cloud.
 */
public interface BIRReader {

    /**
     * Which kind of result to report first when both an AC and a TV format decode the signal.
     */
    enum PREFER_REMOTE_TYPE {
        /**
         * NONE asks for no preference between AC and TV results.
         */
        NONE,
        AC,
        TV
    }

    enum LearningErrorCode {
        TimeOut,
        IncorrectLearnedData,
        LearningModeFailed
    }

    enum FormatParsingErrorCode {
        NoValidLearningData,
        UnrecognizedFormat,
        LearningModeFailed
    }

    /**
     * Repeats the format errors and adds NoValidMatch, the only code specific to the cloud lookup.
     */
    enum CloudMatchErrorCode {
        NoValidLearningData,
        UnrecognizedFormat,
        NoValidMatch,
        LearningModeFailed
    }

    /**
     * One decoded key: its format, custom code and key code. AC results carry -1 for both codes.
     */
    class ReaderMatchResult {
        public String formatId;
        public long customCode;
        public long keyCode;

        public ReaderMatchResult(String formatId, long customCode, long keyCode) {
            this.formatId = formatId;
            this.customCode = customCode;
            this.keyCode = keyCode;
        }

        public boolean isAc() {
            // A null formatId is never AC, and the prefix check is case-sensitive, so "ac_x" is
            // not AC.
            return formatId != null && formatId.startsWith("AC_");
        }
    }

    /**
     * A remote of the cloud that holds the learned keys.
     */
    class RemoteMatchResult {
        public String typeId;
        public String brandId;
        public String remoteName;

        public RemoteMatchResult(String typeId, String brandId, String remoteName) {
            this.typeId = typeId;
            this.brandId = brandId;
            this.remoteName = remoteName;
        }
    }

    interface BIRReaderFormatMatchCallback {
        void onLearningDataReceived(byte[] learningData);

        void onLearningDataFailed(LearningErrorCode errorCode);

        void onFormatMatchSucceeded(ReaderMatchResult matchResult);

        void onFormatMatchFailed(FormatParsingErrorCode errorCode);
    }

    /**
     * Format results and remote results arrive through separate success and failure methods.
     */
    interface BIRReaderRemoteMatchCallback {
        void onFormatMatchSucceeded(List<ReaderMatchResult> formatMatchResultList);

        void onFormatMatchFailed(FormatParsingErrorCode errorCode);

        void onRemoteMatchSucceeded(List<RemoteMatchResult> matchResultList);

        void onRemoteMatchFailed(CloudMatchErrorCode errorCode);
    }

    int getWaveCount();

    int getFrequency();

    boolean load(byte[] data, boolean isPayloadOnly, boolean isCompressedFormat);

    ArrayList<ReaderMatchResult> getBestMatches();

    ArrayList<ReaderMatchResult> getPossibleMatches();

    ArrayList<ReaderMatchResult> getAllMatches();

    void reset();

    int sendLearningData(byte[] learningData);

    int stopLearning();

    void startLearningAndGetData(PREFER_REMOTE_TYPE preferRemoteType, BIRReaderFormatMatchCallback callback);

    void startLearningAndSearchCloud(boolean isNewSearch, PREFER_REMOTE_TYPE preferRemoteType, BIRReaderRemoteMatchCallback callback);
}
