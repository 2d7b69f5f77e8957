package com.galvafen.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a setting of any type (a number, a boolean or their text) as the type asked for; null or an unreadable
 * value gives 0, false or "".
 */
public class DataFormatUtil {
    public static int formatInt(Object value) {
        return (int) formatDouble(value);
    }

    public static long formatLong(Object value) {
        if (!(value instanceof Number)) {
            try {
                return Long.parseLong(formatString(value).trim());
            } catch (NumberFormatException e) {
                // not a plain integer; read it as a decimal below
            }
        }
        return value instanceof Number ? ((Number) value).longValue() : (long) formatDouble(value);
    }

    public static float formatFloat(Object value) {
        return (float) formatDouble(value);
    }

    public static double formatDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(formatString(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean formatBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = formatString(value).trim();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    public static String formatString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in seconds. */
    public static String convertTime2Date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
    }
}
