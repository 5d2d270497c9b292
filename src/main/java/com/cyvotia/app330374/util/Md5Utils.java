/*
 * Hashes strings with MD5 into 32 lowercase hex digits, using one MessageDigest that is created
 * when the class loads and shared by every call.
 */
package com.cyvotia.app330374.util;

import com.cyvotia.app330374.error.ErrorReporter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility used for hashing strings with MD5
 */
public final class Md5Utils {

    private static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            ErrorReporter.logException(ex);
        }
    }

    /**
     * Synchronized, as every call shares the one digest.
     */
    public static synchronized String md5Hex(String message) {
        try {
            // If the static block failed, creation is tried again on each call; if it fails again,
            // the error is logged and the input is returned unchanged.
            if (digest == null) {
                digest = MessageDigest.getInstance("MD5");
            }
            // digest() resets the MessageDigest after hashing, so bytes from one call never carry
            // into the next.
            byte[] md5hash = digest.digest(message.getBytes());
            // Signum 1 reads the hash as a positive number. toString(16) drops leading zero
            // digits, which the loop restores; a hash starting with byte 0x00 comes out as 30
            // digits and is padded back to 32.
            BigInteger i = new BigInteger(1, md5hash);
            String md5 = i.toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (NoSuchAlgorithmException ex) {
            ErrorReporter.logException(ex);
            return message;
        }
    }

}
