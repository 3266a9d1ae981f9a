/*
 * Holds one static method that passes the bytes to android.util.Base64 with the NO_WRAP flag.
 */
package com.ld.imp;

/**
 * Base64 without line breaks, so the result fits in one JSON string.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
