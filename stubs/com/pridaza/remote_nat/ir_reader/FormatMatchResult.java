/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): a TV format that
 * decodes a learned signal, with the custom code and key code it finds.
 */
package com.pridaza.remote_nat.ir_reader;

public class FormatMatchResult {
    public String formatId;
    public long customCode;
    public long keyCode;

    public FormatMatchResult(String formatId, long customCode, long keyCode) {
        this.formatId = formatId;
        this.customCode = customCode;
        this.keyCode = keyCode;
    }
}
