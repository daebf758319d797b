/*
 * Shared constants for classes in this package that implement it: two type-id strings, two port
 * numbers and two delay values.
 */
package com.pridaza.IRKit;

interface ConstValueInt {
    public static final String PridazaTestType = "TEST";
    public static final String PridazaACType = "2";

    public static final int BIR_REMOTE_PORT = 7682;
    public static final int BIR_LOCAL_PORT = 7683;
    public static final double BR_TRY_DELAY_TIME = 0.2;
    public static final long CONTINE_SEND_DELAY = 300;
}
