package com.galvafen.sdk.utils;

public class StringUtil {
    /** True when any of the strings is null or empty. */
    public static boolean isEmpty(String... strings) {
        for (String s : strings) {
            if (s == null || s.length() == 0) {
                return true;
            }
        }
        return false;
    }

    /** The number in the text, or 0 when it holds none. */
    public static long changeToLong(String text) {
        return DataFormatUtil.formatLong(text);
    }
}
