package com.quavazo.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date text to Date and back.
 */
public class DateUtils {

    /** A day, e.g. a birthday "1990-05-17". */
    public static final String PATTERN_DAY = "yyyy-MM-dd";
    /** Local wall-clock time to the second, e.g. "2024-03-01T09:30:00". */
    public static final String PATTERN_SEC = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * The server's ISO times ("2024-03-01T09:30:00Z", "...00.123+08:00", "...00"): parseDate drops
     * fractions of a second and reads a missing zone as UTC.
     */
    public static final String PATTERN_TIME_INTERVAL = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static final Pattern ISO = Pattern.compile(
            "(\\d{4}-\\d{2}-\\d{2}[T ]\\d{2}:\\d{2}:\\d{2})(\\.\\d+)?(Z|[+-]\\d{2}:?\\d{2})?");

    /** Returns null when text does not match pattern. */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (PATTERN_TIME_INTERVAL.equals(pattern)) {
            Matcher matcher = ISO.matcher(value);
            if (!matcher.matches()) {
                return null;
            }
            String zone = matcher.group(3);
            zone = (zone == null || zone.equals("Z")) ? "+0000" : zone.replace(":", "");
            value = matcher.group(1).replace(' ', 'T') + zone;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String toString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String toString(long time, String pattern) {
        return toString(new Date(time), pattern);
    }
}
