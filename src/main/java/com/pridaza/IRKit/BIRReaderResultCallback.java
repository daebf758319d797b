package com.pridaza.IRKit;

import java.util.List;

/**
 * Callback to handle the result of the IR reader.
 */
public interface BIRReaderResultCallback {
    /**
     * Matching has succeeded.
     * @param results the matched results
     * @param duplicates a second list of matched results
     */
    void onMatchSuccess(final List<BIRReaderResult> results, final List<BIRReaderResult> duplicates);

    /**
     * Matching has failed.
     * @param error the error that occurred
     */
    void onMatchFailed(BIRREADER_ERROR_CODE error);

    /**
     * Reasons a match can fail.
     */
    enum BIRREADER_ERROR_CODE {
        /**
         * Reported through onMatchFailed when the captured data cannot be used as reader input.
         */
        INVALID_INPUT_DATA,
        /**
         * Reported when the data was read but matches no known IR format.
         */
        UNKNOWN_FORMAT
    }
}
