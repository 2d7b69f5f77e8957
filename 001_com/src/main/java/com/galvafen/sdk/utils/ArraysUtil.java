/*
 * Tells whether a string array holds a value.
 */
package com.galvafen.sdk.utils;

public class ArraysUtil {
    public static boolean contain(String[] array, String value) {
        if (array != null) {
            for (String item : array) {
                // A null entry matches a null value; a null array holds nothing.
                if (item == null ? value == null : item.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
