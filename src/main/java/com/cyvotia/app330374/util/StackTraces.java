/*
 * Renders a throwable's full stack trace, including its message and causes, into one string.
 */
package com.cyvotia.app330374.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class StackTraces {

    public static final String getStackTraceString(Throwable tr) {
        // The message is only a starting value; the printed trace replaces it once flushing
        // succeeds.
        String s = tr.getMessage();
        Writer sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        tr.printStackTrace(pw);
        // sw is typed as Writer, whose flush declares IOException, so the catch is needed to
        // compile.
        try {
            pw.flush();
            sw.flush();
            s = sw.toString();
        } catch (IOException ioe) {
            // ignore IOException under these conditions
        }
        return s;
    }

}
