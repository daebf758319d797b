/*
 * Turns a captured infrared signal into candidate protocol matches and, when asked, into cloud
 * remote lookups. load accepts either a full UART learning response or a bare payload, which may
 * be compressed, and normalizes it into a little-endian carrier frequency followed by 16-bit
 * duration words. It then runs both the TV format matcher and the AC matcher on that buffer, and
 * getBestMatches and getPossibleMatches read what those matchers kept. _startLearning sets a
 * receive callback on the shared hardware object and then puts the hardware into learning mode.
 * Each frame that arrives goes through load and getBestMatches, one preferred result is chosen,
 * and that result can drive a cloud query whose outcome builds up in the list fields until reset
 * clears them.
 */
package com.pridaza.IRKit;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.remote_nat.ac.matcher.ACMatcher;
import com.pridaza.remote_nat.converter.IRCompressData;
import com.pridaza.remote_nat.converter.IRUartCmd;
import com.pridaza.remote_nat.converter.IRUncompressData;
import com.pridaza.remote_nat.ir_reader.FormatMatchResult;
import com.pridaza.remote_nat.ir_reader.FormatMatcher;

import java.util.ArrayList;
import java.util.List;

public class IRReader implements BIRReader {
    /**
     * Each matcher keeps the outcome of its last match call; getBestMatches and getPossibleMatches
     * read that state, so they reflect only the most recent successful load.
     */
    private FormatMatcher mFormatMatcher                    = new FormatMatcher();
    private ACMatcher mAcFormatMatcher                      = new ACMatcher();
    /**
     * Both values are set by load and zeroed at its start, so they read 0 after any load that
     * returned false.
     */
    private int mWaveCount                                  = 0;
    private int mFrequency                                  = 0;

    /**
     * Preferred format results from earlier learning rounds; a result joins this list only after
     * its cloud lookup succeeds, and each later round queries with all of them plus the new one.
     */
    private List<ReaderMatchResult> mLearningResultList     = new ArrayList<>();
    /**
     * Last cloud lookup result; the success handlers replace it by assignment, so reset clears
     * whichever list was last assigned here.
     */
    private List<RemoteMatchResult> mCloudMatchResultList   = new ArrayList<>();
    /**
     * Key-based results whose cloud lookup failed; it is only consulted to avoid adding the same
     * entry twice.
     */
    private List<ReaderMatchResult> mRemovedResultList      = new ArrayList<>();

    /**
     * Format paths accumulate in both matchers across calls, since nothing is removed first; a
     * null list throws when iterated.
     */
    public void init( List<String> xmlPathListTV, List<String> xmlPathListAC ) {
        for( String path : xmlPathListTV )
        {
            mFormatMatcher.addFormatByPath( path );
        }
        for( String path : xmlPathListAC )
        {
            mAcFormatMatcher.addFormatByPath( path );
        }
    }

    @Override
    public int getWaveCount() {
        return mWaveCount;
    }

    @Override
    public int getFrequency() {
        return mFrequency;
    }

    @Override
    public boolean load( byte[] data, boolean isPayloadOnly, boolean isCompressedFormat ) {
        // Cleared first so that every early false return below leaves no values from a previous
        // capture.
        mWaveCount = 0;
        mFrequency = 0;

        byte[] payloadData;

        if( isPayloadOnly ) {
            payloadData = data;
        } else {
            // With a full frame, only a learning-OK response is accepted; any other command ID,
            // such as a learning failure, makes load return false.
            IRUARTCommand uartCmd = new IRUARTCommand( data );
            if( uartCmd.getCommandID() != IRUartCmd.IR_UART_RESPONSE_LEARNING_OK ) {
                return false;
            }

            payloadData = uartCmd.getPayload();
        }

        byte[] learningData;
        if( isCompressedFormat ) {
            IRUncompressData uncompressData = new IRUncompressData();
            uncompressData.load( payloadData );
            int freq = uncompressData.getCarrierFrequency();
            int[] waveformData = uncompressData.getUncompressedData();

            if( freq == -1 || waveformData == null ) {
                return  false;
            }

            // Output layout: two bytes of frequency, low byte first, then one little-endian 16-bit
            // word per uncompressed sample, so 5 samples give 12 bytes.
            learningData = new byte[ 2 + waveformData.length * 2 ];
            learningData[ 0 ] = (byte)(freq & 0xFF);
            learningData[ 1 ] = (byte)((freq >> 8) & 0xFF);

            for( int i = 0; i < waveformData.length; ++i ) {
                // Divides by four, rounding halves up: 1001 gives 1003/4 = 250 and 1002 gives
                // 1004/4 = 251; only the low 16 bits of the result are stored.
                int value = (waveformData[ i ] + 2) / 4;
                learningData[ 2 + i * 2 ] = (byte) (value & 0xFF);
                learningData[ 2 + i * 2 + 1 ] = (byte) ((value >> 8) & 0xFF);
            }
        } else {
            learningData = payloadData;
        }

        // Derived from the buffer length, so 12 bytes give 5 words; an odd trailing byte is
        // dropped. The two frequency reads below need at least two bytes.
        mWaveCount = (learningData.length - 2) / 2;
        // Frequency is little-endian: bytes 0x38, 0x94 give 0x9438 = 37944.
        mFrequency = (learningData[1] & 0xFF) << 8;
        mFrequency += (learningData[0] & 0xFF);

        // Both matchers see the same normalized buffer. load returns true even when neither finds
        // anything, so callers learn about a miss only from an empty getBestMatches result.
        mFormatMatcher.match(learningData);
        mAcFormatMatcher.match(learningData);
        return true;
    }

    @Override
    public ArrayList<ReaderMatchResult> getBestMatches() {
        ArrayList<ReaderMatchResult> readerResultList = new ArrayList<>();
        String matchedAcFormatId = mAcFormatMatcher.getMatchFormat();
        ArrayList<FormatMatchResult> tvResults = mFormatMatcher.getBestMatches();

        // Starts true so that, without an AC match, the first branch runs and yields the TV
        // results alone.
        Boolean bAcPreferred = true;
        if( matchedAcFormatId != null ) {
            bAcPreferred = !matchedAcFormatId.startsWith("AC_UPD6121G");       // an AC_UPD6121G match is listed after the TV results
        }

        if( bAcPreferred ) {
            if( matchedAcFormatId != null ) {
                readerResultList.add( new ReaderMatchResult( matchedAcFormatId, -1, -1 ) );
            }

            for( FormatMatchResult result : tvResults ) {
                readerResultList.add( new ReaderMatchResult( result.formatId, result.customCode, result.keyCode ) );
            }
        } else {
            for (FormatMatchResult result : tvResults) {
                readerResultList.add(new ReaderMatchResult(result.formatId, result.customCode, result.keyCode));
            }

            if( matchedAcFormatId != null ) {
                readerResultList.add( new ReaderMatchResult( matchedAcFormatId, -1, -1 ) );
            }
        }

        return readerResultList;
    }

    @Override
    public ArrayList<ReaderMatchResult> getPossibleMatches() {
        ArrayList<ReaderMatchResult> readerResultList = new ArrayList<>();
        ArrayList<FormatMatchResult> results = mFormatMatcher.getPossibleMatches();

        for( FormatMatchResult result : results ) {
            readerResultList.add( new ReaderMatchResult( result.formatId, result.customCode, result.keyCode ) );
        }
        return readerResultList;
    }

    @Override
    public ArrayList<ReaderMatchResult> getAllMatches() {
        // Best matches come first, in the order getBestMatches builds, followed by the possible
        // matches.
        ArrayList<ReaderMatchResult> readerResultList = getBestMatches();
        readerResultList.addAll( getPossibleMatches() );

        return readerResultList;
    }

    @Override
    public void reset() {
        mLearningResultList.clear();
        mRemovedResultList.clear();
        mCloudMatchResultList.clear();
    }

    @Override
    public int sendLearningData( byte[] learningData ) {
        // Sends the given bytes unchanged as a frame-data transmit command and returns the
        // hardware's result.
        return sendUartCommand( IRUartCmd.IR_UART_COMMAND_FRAME_DATA_TX, learningData );

    }

    @Override
    public int stopLearning() {
        // Switching to normal mode needs no payload, hence null.
        return sendUartCommand( IRUartCmd.IR_UART_COMMAND_MODE_NORMAL, null );
    }

    @Override
    public void startLearningAndGetData( final PREFER_REMOTE_TYPE preferRemoteType, final BIRReaderFormatMatchCallback callback ) {
        // Format-only mode always restarts, clearing earlier rounds, and returns before any cloud
        // query.
        _startLearning( true, true, preferRemoteType, callback, null );
    }

    @Override
    public void startLearningAndSearchCloud( final boolean isNewSearch, final PREFER_REMOTE_TYPE preferRemoteType, final BIRReaderRemoteMatchCallback callback ) {
        // isNewSearch decides whether earlier rounds are cleared or carried into this round's
        // cloud query.
        _startLearning( false, isNewSearch, preferRemoteType, null, callback );
    }

    public void _startLearning( final boolean bFormatMatchOnly, boolean bRestartRemoteMatch, final PREFER_REMOTE_TYPE preferRemoteType, final BIRReaderFormatMatchCallback formatMatchCallback, final BIRReaderRemoteMatchCallback remoteMatchCallback ) {
        if( bRestartRemoteMatch ) {
            IRReader.this.reset();
        }

        // The callback is set before the learning-mode command at the end of this method is sent;
        // all three entry points feed into onDataReceived.
        IRKit._irHw.setReceiveDataCallback(new BIRReceiveDataCallback2() {
            @Override
            public void onLearningDataReceived(int carrierFrequency, int[] waveData) {
                // Wave data from the hardware is compressed and wrapped in a learning-OK frame so
                // it takes the same path as raw UART bytes; if compression fails, nothing is
                // reported.
                IRCompressData compressor = new IRCompressData();
                if( compressor.load( carrierFrequency, waveData ) ) {
                    byte[] payload = compressor.getCompressedData();
                    IRUARTCommand uartCmd = new IRUARTCommand(IRUartCmd.IR_UART_RESPONSE_LEARNING_OK, payload);
                    onDataReceived(uartCmd.getCommandBytes());
                }
            }

            @Override
            public void onLearningFailed() {
                IRUARTCommand uartCmd = new IRUARTCommand(IRUartCmd.IR_UART_RESPONSE_LEARNING_FAIL, null);
                onDataReceived(uartCmd.getCommandBytes());
            }

            @Override
            public void onDataReceived(byte[] receivedDataBytes) {
                IRUARTCommand uartCmd = new IRUARTCommand(receivedDataBytes);

                // A failure is reported to the format callback as a timeout; the remote callback
                // gets the earlier progress instead when there is any.
                if( uartCmd.getCommandID() == IRUartCmd.IR_UART_RESPONSE_LEARNING_FAIL ) {
                    if (formatMatchCallback != null) {
                        formatMatchCallback.onLearningDataFailed(LearningErrorCode.TimeOut);
                        formatMatchCallback.onFormatMatchFailed(FormatParsingErrorCode.NoValidLearningData);
                    }

                    if (remoteMatchCallback != null) {
                        // On failure, remoteMatchCallback still receives whatever earlier rounds collected,
                        // so a failed capture does not erase progress shown to the caller.
                        if (IRReader.this.mLearningResultList == null || IRReader.this.mLearningResultList.isEmpty()) {
                            remoteMatchCallback.onFormatMatchFailed(FormatParsingErrorCode.NoValidLearningData);
                        } else {
                            remoteMatchCallback.onFormatMatchSucceeded(IRReader.this.mLearningResultList);
                        }

                        if (IRReader.this.mCloudMatchResultList == null || IRReader.this.mCloudMatchResultList.isEmpty()) {
                            remoteMatchCallback.onRemoteMatchFailed(CloudMatchErrorCode.NoValidLearningData);
                        } else {
                            remoteMatchCallback.onRemoteMatchSucceeded(IRReader.this.mCloudMatchResultList);
                        }
                    }
                    return;
                }

                if( uartCmd.getCommandID() == IRUartCmd.IR_UART_RESPONSE_LEARNING_OK ) {
                    byte[] payload = uartCmd.getPayload();

                    // The frame payload is in compressed form without a UART header, so load is
                    // told both facts and decompresses it itself.
                    if( !IRReader.this.load( payload, true, true ) ) {
                        if( formatMatchCallback != null ) {
                            formatMatchCallback.onLearningDataFailed( LearningErrorCode.IncorrectLearnedData );
                            formatMatchCallback.onFormatMatchFailed( FormatParsingErrorCode.NoValidLearningData );
                        }

                        if( remoteMatchCallback != null ) {
                            if( IRReader.this.mLearningResultList == null || IRReader.this.mLearningResultList.isEmpty() ) {
                                remoteMatchCallback.onFormatMatchFailed(FormatParsingErrorCode.NoValidLearningData);
                            } else {
                                remoteMatchCallback.onFormatMatchSucceeded(IRReader.this.mLearningResultList);
                            }

                            if( IRReader.this.mCloudMatchResultList == null || IRReader.this.mCloudMatchResultList.isEmpty() ) {
                                remoteMatchCallback.onRemoteMatchFailed(CloudMatchErrorCode.NoValidLearningData);
                            } else {
                                remoteMatchCallback.onRemoteMatchSucceeded(IRReader.this.mCloudMatchResultList);
                            }
                        }

                        return ;
                    }

                    if( formatMatchCallback != null ) {
                        // The caller receives the raw compressed payload before matching is
                        // reported.
                        formatMatchCallback.onLearningDataReceived( payload );
                    }

                    ArrayList<BIRReader.ReaderMatchResult> readerResult = IRReader.this.getBestMatches();
                    // load succeeded but neither matcher recognized the signal, so the error codes
                    // here are UnrecognizedFormat rather than NoValidLearningData.
                    if( readerResult.size() == 0 ) {
                        if( formatMatchCallback != null ) {
                            formatMatchCallback.onFormatMatchFailed( FormatParsingErrorCode.UnrecognizedFormat );
                        }

                        if( remoteMatchCallback != null ) {
                            if( IRReader.this.mLearningResultList == null || IRReader.this.mLearningResultList.isEmpty() ) {
                                remoteMatchCallback.onFormatMatchFailed(FormatParsingErrorCode.UnrecognizedFormat);
                            } else {
                                remoteMatchCallback.onFormatMatchSucceeded(IRReader.this.mLearningResultList);
                            }

                            if( IRReader.this.mCloudMatchResultList == null || IRReader.this.mCloudMatchResultList.isEmpty() ) {
                                remoteMatchCallback.onRemoteMatchFailed(CloudMatchErrorCode.UnrecognizedFormat);
                            } else {
                                remoteMatchCallback.onRemoteMatchSucceeded(IRReader.this.mCloudMatchResultList);
                            }
                        }

                        return ;
                    }

                    // Picks the first AC entry for an AC preference or the first non-AC entry for
                    // a TV preference; any other preference, or no entry of the wanted kind, falls
                    // back to the list head. With [AC_x, NEC] and TV preferred, the NEC entry
                    // wins.
                    BIRReader.ReaderMatchResult preferMatchResult = null;
                    switch( preferRemoteType ) {
                        case AC:
                            for( BIRReader.ReaderMatchResult tmpResult : readerResult ) {
                                if( tmpResult.isAc() ) {
                                    preferMatchResult = tmpResult;
                                    break;
                                }
                            }
                            break;

                        case TV:
                            for( BIRReader.ReaderMatchResult tmpResult : readerResult ) {
                                if( !tmpResult.isAc() ) {
                                    preferMatchResult = tmpResult;
                                    break;
                                }
                            }
                            break;
                    }

                    if( preferMatchResult == null ) {
                        preferMatchResult = readerResult.get(0);
                    }

                    final BIRReader.ReaderMatchResult irReaderResult = preferMatchResult;
                    if (formatMatchCallback != null) {
                        formatMatchCallback.onFormatMatchSucceeded(irReaderResult);
                    }

                    // Format-only mode stops here and leaves every list field untouched.
                    if( bFormatMatchOnly ) {
                        return ;
                    }

                    // This is a copy, so the field is extended only later, in a successful lookup
                    // handler.
                    List<ReaderMatchResult> resultListToBeMatched = new ArrayList<>( IRReader.this.mLearningResultList );
                    // This check compares formatId case-sensitively together with both codes; the
                    // lookup handlers below compare the ID without regard to case.
                    Boolean isDuplicate = false;
                    if( irReaderResult != null ) {
                        for( BIRReader.ReaderMatchResult oldResult : IRReader.this.mLearningResultList ) {
                            if( oldResult.formatId.equals( irReaderResult.formatId ) &&
                                    oldResult.customCode == irReaderResult.customCode &&
                                    oldResult.keyCode == irReaderResult.keyCode ) {
                                isDuplicate = true;
                                break;
                            }
                        }
                    } else {
                        isDuplicate = true;
                    }

                    // A result already learned in an earlier round triggers no new query; the
                    // stored lists are resent, and NoValidMatch is reported when no cloud result
                    // is stored yet.
                    if( isDuplicate ) {
                        if (remoteMatchCallback != null) {
                            if( IRReader.this.mLearningResultList != null && !IRReader.this.mLearningResultList.isEmpty() ) {
                                remoteMatchCallback.onFormatMatchSucceeded(IRReader.this.mLearningResultList);
                            }

                            if( IRReader.this.mCloudMatchResultList != null && !IRReader.this.mCloudMatchResultList.isEmpty() ) {
                                remoteMatchCallback.onRemoteMatchSucceeded(IRReader.this.mCloudMatchResultList);
                            } else {
                                remoteMatchCallback.onRemoteMatchFailed(CloudMatchErrorCode.NoValidMatch);
                            }
                        }

                        return ;
                    }

                    resultListToBeMatched.add( irReaderResult );
                    if( remoteMatchCallback != null ) {
                        // The remote callback sees the earlier rounds plus this one before the
                        // cloud query starts.
                        remoteMatchCallback.onFormatMatchSucceeded(resultListToBeMatched);
                    }

                    // If any accumulated result is AC, the query uses AC format IDs alone and the
                    // TV results are left out; otherwise it uses the TV key information.
                    List<String> acFormatList = new ArrayList<>();
                    for( BIRReader.ReaderMatchResult result : resultListToBeMatched ) {
                        if( result.isAc() ) {
                            acFormatList.add( result.formatId );
                        }
                    }

                    if( acFormatList.size() <= 0 ) {
                        List<BIRReader.ReaderMatchResult> keyInfoList = new ArrayList<BIRReader.ReaderMatchResult>();
                        for( BIRReader.ReaderMatchResult result : resultListToBeMatched ) {
                            if( !result.isAc() ) {
                                // Fresh copies go into the query list, so the cloud call does not
                                // receive the accumulated entries themselves.
                                keyInfoList.add( new BIRReader.ReaderMatchResult( result.formatId, result.customCode, result.keyCode ) );
                            }
                        }

                        if( keyInfoList.size() > 0 ) {
                            // The lookup only reports through the remote-match methods, so the two
                            // format-match methods are left empty.
                            BomWebAPI.getRemoteByKeys(null, null, null, null, keyInfoList, new BIRReader.BIRReaderRemoteMatchCallback() {
                                @Override
                                public void onFormatMatchSucceeded(List<BIRReader.ReaderMatchResult> formatMatchResultList) { /* ignore callback 1 */ }

                                @Override
                                public void onFormatMatchFailed(FormatParsingErrorCode errorCode) { /* ignore callback 1 */  }

                                @Override
                                public void onRemoteMatchSucceeded(List<BIRReader.RemoteMatchResult> matchResultList) {
                                    // On success the new result joins the learning list, so the
                                    // next round's query includes it.
                                    IRReader.this.mCloudMatchResultList = matchResultList;
                                    Boolean bDuplicated = false;
                                    for( BIRReader.ReaderMatchResult tmpResult : IRReader.this.mLearningResultList ) {
                                        if( tmpResult.formatId.equalsIgnoreCase( irReaderResult.formatId ) &&
                                                tmpResult.customCode == irReaderResult.customCode &&
                                                tmpResult.keyCode == irReaderResult.keyCode ) {
                                            bDuplicated = true;
                                            break;
                                        }
                                    }

                                    if( !bDuplicated ) {
                                        IRReader.this.mLearningResultList.add(irReaderResult);
                                    }

                                    if (remoteMatchCallback != null) {
                                        remoteMatchCallback.onRemoteMatchSucceeded(IRReader.this.mCloudMatchResultList);
                                    }
                                }

                                @Override
                                public void onRemoteMatchFailed(CloudMatchErrorCode errorCode) {
                                    Boolean bDuplicated = false;
                                    // On failure the result is recorded as removed and not added
                                    // to the learning list, so later rounds do not query with it.
                                    for( BIRReader.ReaderMatchResult tmpResult : IRReader.this.mRemovedResultList ) {
                                        if( tmpResult.formatId.equalsIgnoreCase( irReaderResult.formatId ) &&
                                                tmpResult.customCode == irReaderResult.customCode &&
                                                tmpResult.keyCode == irReaderResult.keyCode ) {
                                            bDuplicated = true;
                                            break;
                                        }
                                    }

                                    if( !bDuplicated ) {
                                        IRReader.this.mRemovedResultList.add(irReaderResult);
                                    }

                                    // A failed lookup still reports the last successful cloud
                                    // result when there is one. remoteMatchCallback is not checked for null
                                    // here.
                                    if( IRReader.this.mCloudMatchResultList != null && IRReader.this.mCloudMatchResultList.size() > 0 ) {
                                        remoteMatchCallback.onRemoteMatchSucceeded(IRReader.this.mCloudMatchResultList);
                                    } else {
                                        remoteMatchCallback.onRemoteMatchFailed(errorCode);
                                    }
                                }
                            });
                        }

                        return;
                    }

                    // AC lookups send only format IDs, because AC entries carry no custom or key
                    // code.
                    BomWebAPI.getRemoteByKeys( null, null, null, null, acFormatList.toArray( new String[ acFormatList.size() ] ), new BIRReader.BIRReaderRemoteMatchCallback() {
                        @Override
                        public void onFormatMatchSucceeded(List<BIRReader.ReaderMatchResult> formatMatchResultList) { /* ignore callback 1 */  }

                        @Override
                        public void onFormatMatchFailed(FormatParsingErrorCode errorCode) { /* ignore callback 1 */  }

                        @Override
                        public void onRemoteMatchSucceeded(List<BIRReader.RemoteMatchResult> matchResultList) {
                            IRReader.this.mCloudMatchResultList = matchResultList;

                            Boolean bDuplicated = false;
                            for( BIRReader.ReaderMatchResult tmpResult : IRReader.this.mLearningResultList ) {
                                // AC entries all carry -1 codes, so a matching formatId alone
                                // counts as a duplicate.
                                if( tmpResult.formatId.equalsIgnoreCase( irReaderResult.formatId ) ) {
                                    bDuplicated = true;
                                    break;
                                }
                            }

                            if( !bDuplicated ) {
                                IRReader.this.mLearningResultList.add(irReaderResult);
                            }

                            if (remoteMatchCallback != null) {
                                remoteMatchCallback.onRemoteMatchSucceeded(IRReader.this.mCloudMatchResultList);
                            }
                        }

                        @Override
                        public void onRemoteMatchFailed(CloudMatchErrorCode errorCode) {
                            // Unlike the key-based path, an AC failure records nothing and passes
                            // the error straight on without falling back to the stored cloud
                            // result.
                            if (remoteMatchCallback != null) {
                                remoteMatchCallback.onRemoteMatchFailed(errorCode);
                            }
                        }
                    });
                }
            }
        });

        // A negative return from the hardware means learning mode was not entered; both callbacks
        // are told, and no data callback will follow.
        if( this.sendUartCommand( IRUartCmd.IR_UART_COMMAND_MODE_LEARNING, null ) < 0 ) {

            // The format callback is told both that learning failed and that matching failed, the
            // same pair of calls made on a timeout.
            if (formatMatchCallback != null) {
                formatMatchCallback.onLearningDataFailed(LearningErrorCode.LearningModeFailed);
                formatMatchCallback.onFormatMatchFailed(FormatParsingErrorCode.LearningModeFailed);
            }
            if (remoteMatchCallback != null) {
                remoteMatchCallback.onFormatMatchFailed(FormatParsingErrorCode.LearningModeFailed);
                remoteMatchCallback.onRemoteMatchFailed(CloudMatchErrorCode.LearningModeFailed);
            }
        }
    }

    /**
     * Wraps the command ID and optional payload into a UART frame and returns the hardware's send
     * result; _startLearning treats a negative value as failure.
     */
    private int sendUartCommand( byte commandId, byte[] payload ) {
        IRUARTCommand uartCmd;
        uartCmd = new IRUARTCommand(commandId, payload );
        return IRKit._irHw.sendUARTCommand( uartCmd.getCommandBytes() );
    }
}
