package com.uc.base.wa.utils;

/**
 * Text helpers for WA records.
 */
public class Utils {
    /** Replaces the characters that separate records and fields (` = CR LF) with '_'. */
    public static String convertInvalidChar(String value) {
        return value == null ? null : value.replaceAll("[`=\r\n]", "_");
    }
}
