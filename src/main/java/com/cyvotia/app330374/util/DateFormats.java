/*
 * Shared date formats. Only fullDateFormat is fixed to English; the others use the default locale.
 */
package com.cyvotia.app330374.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {

    /**
     * SimpleDateFormat instances are not thread-safe, so threads sharing these statics must
     * synchronize their use.
     */
    public static final DateFormat fullDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    public static final DateFormat shortDateFormat = new SimpleDateFormat("dd MMM yyyy h:mm a");
    private static DateFormat timeFormat = new SimpleDateFormat("h:mm a");
    private static DateFormat monthDayTimeFormat = new SimpleDateFormat("MM/dd h:mm a");

}
