/*
 * Wraps android.util.Base64 with NO_WRAP, so encoded output contains no line breaks.
 */
package com.cyvotia.app330374.util;

/**
 * Base64 without line breaks (NO_WRAP), over the platform codec.
 */
public final class Base64 {

    public static final byte[] encode(byte[] input) {
        return android.util.Base64.encode(input, android.util.Base64.NO_WRAP);
    }

    public static final String encodeToString(byte[] input) {
        return android.util.Base64.encodeToString(input, android.util.Base64.NO_WRAP);
    }

    public static final byte[] decode(String input) {
        return android.util.Base64.decode(input, android.util.Base64.NO_WRAP);
    }

    public static final String decodeToString(String input) {
        // Builds the string from the decoded bytes with the platform default charset.
        return new String(decode(input));
    }
}
