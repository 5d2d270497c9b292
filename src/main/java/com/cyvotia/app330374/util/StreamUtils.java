/*
 * Reads an input stream as text, either whole or split into lines, decoding UTF-8 unless the
 * caller names another charset.
 */
package com.cyvotia.app330374.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class StreamUtils {

    public static final String readToString(InputStream is) throws IOException {
        return readToString(is, "UTF-8");
    }

    /**
     * A null stream gives an empty string. Each line, the last included, ends with \n, so "a\r\nb"
     * becomes "a\nb\n".
     */
    public static final String readToString(InputStream is, String encoding) throws IOException {
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            // An unknown encoding name makes InputStreamReader throw UnsupportedEncodingException,
            // an IOException. Neither the reader nor the stream is closed here.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Unlike readToString, a null stream gives null rather than an empty array; each element keeps
     * a trailing \n.
     */
    public static final String[] readLines(InputStream is) throws IOException {
        if (is != null) {
            List<String> lines = new LinkedList<String>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                lines.add(line + "\n");
            }
            return lines.toArray(new String[lines.size()]);
        }
        return null;
    }

}
