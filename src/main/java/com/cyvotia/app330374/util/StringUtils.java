/*
 * Tests strings for null, blank, or the literal text "null".
 */
package com.cyvotia.app330374.util;

public final class StringUtils {

    public static final boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Case and surrounding spaces are ignored, so " NULL " counts.
     */
    public static final boolean isNullString(String str) {
        return isEmpty(str) || str.trim().equalsIgnoreCase("null");
    }

}
