/*
 * Parses trimmed int text; null, malformed or overflowing text gives def.
 */
package cn.uc.gamesdk.utils.math;

public class NumberUtil {

    public static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
