package cn.uc.gamesdk.utils.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import cn.uc.gamesdk.utils.stream.StreamUtil;

public class SecurityUtil {

    /** MD5 of the UTF-8 text, as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the file, as 32 lower-case hex digits; "" when it cannot be read. */
    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return hex(MessageDigest.getInstance("MD5").digest(StreamUtil.toByteArray(in)));
        } catch (Exception e) {
            return "";
        } finally {
            StreamUtil.close(in);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
