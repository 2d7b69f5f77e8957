package cn.uc.gamesdk.lib.bridge.assist;

import java.util.regex.Pattern;

/**
 * The UC parameter placeholders "{:name}" in a URL, also after a WebView has percent-encoded
 * their braces and colon ("%7B%3Aname%7D").
 */
public class UCPublicParams {
    private static final Pattern PLAIN = Pattern.compile("\\{:[\\s\\S]*?\\}");
    private static final Pattern ENCODED = Pattern.compile("%7B(?:%3A|:)([\\s\\S]*?)%7D",
            Pattern.CASE_INSENSITIVE);

    public boolean containsUCParam(String url) {
        return url != null && (PLAIN.matcher(url).find() || ENCODED.matcher(url).find());
    }

    /** Gives encoded placeholders back their plain form, so they can be replaced. */
    public String repair(String url) {
        return url == null ? null : ENCODED.matcher(url).replaceAll("{:$1}");
    }
}
