// Stand-in for the UTDID device-id library's string helpers (an outside library, not to be had here).
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
