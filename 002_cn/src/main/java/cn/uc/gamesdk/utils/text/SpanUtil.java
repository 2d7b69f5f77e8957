/*
 * Styled text is built by appending segments to one SpannableStringBuilder, and start marks where
 * the newest segment begins. foregroundColor() and dipSize() cover only that segment, and build()
 * returns the builder itself.
 */
package cn.uc.gamesdk.utils.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text a segment at a time: each style call applies to the segment added last.
 */
public class SpanUtil {
    private final SpannableStringBuilder sb = new SpannableStringBuilder();
    private int start;

    public static SpanUtil append(CharSequence text) {
        return new SpanUtil().add(text);
    }

    private SpanUtil add(CharSequence text) {
        // Set before the append, so that styles exclude earlier text; after newLine() the "\n" is
        // excluded too.
        start = sb.length();
        sb.append(text);
        return this;
    }

    public SpanUtil newLine(CharSequence text) {
        sb.append('\n');
        return add(text);
    }

    public SpanUtil foregroundColor(int color) {
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text appended later does not widen this span.
        sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtil dipSize(int size) {
        sb.setSpan(new AbsoluteSizeSpan(size, true), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        return sb;
    }
}
