/*
 * Returns the MD5 of a string as 32 lowercase hex digits, or an empty string if MD5 is not
 * available.
 */
package com.cyvotia.app330374.util;

import com.cyvotia.app330374.error.ErrorReporter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher {

    public static final String md5(String input) {

        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text can hash differently
            // under another default.
            md.update(input.getBytes());
            byte[] digest = md.digest();
            StringBuilder md5Buffer = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // The 0xFF mask turns a negative byte into 0 to 255. toHexString drops leading
                // zeros, so a byte of 0x0a gives "a" and is padded to "0a".
                String hexValue = Integer.toHexString(0xFF & digest[i]);
                if (hexValue.length() == 1)
                    md5Buffer.append("0");
                md5Buffer.append(hexValue);
            }
            result = md5Buffer.toString();

        } catch (NoSuchAlgorithmException ex) {
            ErrorReporter.logException(ex);
        }
        return result;

    }
}
