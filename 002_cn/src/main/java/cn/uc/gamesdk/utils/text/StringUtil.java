package cn.uc.gamesdk.utils.text;

import android.content.Context;
import android.net.Uri;
import android.util.Patterns;

import java.util.List;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Also true for white space only. */
    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s) || s.trim().length() == 0;
    }

    public static String ensureNotNull(String s) {
        return s == null ? "" : s;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** True when every string equals the first. */
    public static boolean equals(String[] strings) {
        for (int i = 1; i < strings.length; i++) {
            if (!equals(strings[0], strings[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmailString(String s) {
        return isNotEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /** True for a dotted IPv4 address, bare or as the host of a URL. */
    public static boolean isIP(String s) {
        String host = s != null && s.contains("://") ? getDomain(s) : s;
        return host != null && host.matches("(\\d{1,3}\\.){3}\\d{1,3}");
    }

    /** The host part of a URL. */
    public static String getDomain(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    public static boolean isUrl(String s) {
        return isNotEmpty(s) && Patterns.WEB_URL.matcher(s).matches();
    }

    public static String join(String[] items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    public static String[] list2StrArray(List<String> list) {
        return list == null ? null : list.toArray(new String[list.size()]);
    }

    /** The last part of the context's package name, e.g. "lib" for cn.uc.gamesdk.lib. */
    public static String getPackageSimpleName(Context context) {
        String name = context.getPackageName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
