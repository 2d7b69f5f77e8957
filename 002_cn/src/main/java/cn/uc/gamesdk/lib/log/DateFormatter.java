package cn.uc.gamesdk.lib.log;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Wraps Android DateFormat and adds the f pattern letter for milliseconds.
 */
class DateFormatter {

    /**
     * This expression provides for Millisecond.
     */
    public static final char MILLIS_PATTERN_CHAR = 'f';

    /**
     * 按指定pattern格式化时间，额外支持以 f 表示的毫秒
     */
    public static final CharSequence format(CharSequence inFormat, Date date) {
        /** 传入两个参数，转化格式和转化时间 */
        Calendar c = new GregorianCalendar();
        c.setTime(date);

        // Android formats first; runs of f left in the output are then replaced.
        CharSequence tmpResult = DateFormat.format(inFormat, c);
        SpannableStringBuilder s = new SpannableStringBuilder(tmpResult);

        int count;
        String replacement;

        for (int i = 0, len = inFormat.length(); i < len; i += count) {
            count = 1;
            int c2 = s.charAt(i);

            while (i + count < len && s.charAt(i + count) == c2) {
                ++count;
            }

            switch (c2) {
                case MILLIS_PATTERN_CHAR:
                    // Run length sets the minimum width: millis 7 under fff becomes 007, while 123
                    // under ff stays 123. Count and len are then reset to the new text so scanning
                    // resumes after it.
                    replacement = padNumber(c.get(Calendar.MILLISECOND), count);
                    break;

                default:
                    replacement = null;
                    break;
            }

            if (replacement != null) {
                s.replace(i, i + count, replacement);
                count = replacement.length(); // CARE: factor in possible
                                              // size changes from
                // custom symbols
                len = s.length();
            }
        }

        // Keeps the result Spanned when the pattern was Spanned.
        return (inFormat instanceof Spanned) ? new SpannedString(s) : s.toString();
    }

    /**
     * Pads a number with leading zeros to make it at least minDigits
     * characters long.
     * 
     * @param n the number to pad
     * @param minDigits minimum number of digits
     * @return the number String with leading zeros if necessary
     */
    private final static String padNumber(int n, int minDigits) {
        String s = String.valueOf(n);

        // Longer numbers are returned unchanged, never truncated.
        if (s.length() < minDigits) {
            char[] dst = new char[minDigits];
            for (int i = 0; i < minDigits; ++i) {
                dst[i] = '0';
            }
            s.getChars(0, s.length(), dst, minDigits - s.length());
            s = new String(dst);
        }

        return s;
    }

}
