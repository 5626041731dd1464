/*
 * Static scratch fields shared by every caller. Read and write them only while synchronized on
 * lock, since one set of fields serves all threads.
 */
package com.ironsource.adqualitysdk.sdk.unity.decode;

/**
 * Working state of UnityAdQualityBridge.decode, shared under {@link #lock}.
 */
public final class DecoderState {
    public static final Object lock = new Object();

    public static int index;
    public static char firstChar;
    public static char secondChar;
    public static int firstRow;
    public static int firstColumn;
    public static int secondRow;
    public static int secondColumn;
}
