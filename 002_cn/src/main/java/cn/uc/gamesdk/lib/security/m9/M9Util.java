/*
 * Picks a decoder or encoder by version enum and turns the byte results into Strings using the
 * platform default charset. sKey decryption handles V5 through M9CoderV5 and V10 through the
 * native V12 coder; cKey handling covers V5 and V12. The String and InputStream overloads first
 * turn their input into bytes and then delegate to the byte[] cKey overload. They return "" when
 * Base64 decoding or stream reading fails.
 */
package cn.uc.gamesdk.lib.security.m9;

import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.security.Base64DecoderException;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

public class M9Util {

    /**
     * 
     * @Title: decryptM9BySKey @Description:
     *         通过sKey加密解密内容，根据sKey自动识别版本 @param data @return String
     */
    public static String decryptM9BySKey(byte[] data) {
        // The version is read from the data itself, and the two-argument overload does the
        // decoding.
        M9Coder.SVersion version = M9Coder.parseVersionOfSkey(data);
        return decryptM9BySKey(data, version);
    }

    /**
     * 
     * @Title: decryptM9BySKey @Description:
     *         使用指定版本的sKey加密解密内容 @param data @param version @return
     *         String
     */
    public static String decryptM9BySKey(byte[] data, M9Coder.SVersion version) {
        String ret = "";
        byte[] decodedData = decryptWithVersion(data, version);
        // A null result, which is what an unhandled version gives, is returned as "" rather than
        // as null.
        if (decodedData != null) {
            ret = new String(decodedData);
        }

        return ret;
    }

    private static byte[] decryptWithVersion(byte[] data, M9Coder.SVersion version) {
        byte[] decodedData = null;
        // SVersion.V10 is decoded with the V12 native coder. Any other version leaves decodedData
        // null.
        switch (version) {
        case V5:
            decodedData = M9CoderV5.decodeBySKey(data);
            break;
        case V10:
            decodedData = M9CoderV12.m9_decode(data);
            break;
        default:
            break;
        }
        return decodedData;
    }

    /**
     * 
     * @Title: decryptM9ByCKey @Description:
     *         通过cKey加密解密内容 @param data @return
     *         String
     */
    public static String decryptM9ByCKey(byte[] data, M9Coder.CVersion version) {
        // CVersion V5 and V12 can be decrypted. Any other version throws a RuntimeException rather
        // than returning "".
        final String ret;
        switch (version) {
        case V5:
            final byte[] decodedData = M9CoderV5.decodeByCKey(data);
            if (decodedData != null) {
                ret = new String(decodedData);
            } else {
                ret = "";
            }
            break;
        case V12:
            final byte[] decodedV12 = M9CoderV12.m9_decode(data);
            ret = decodedV12 != null ? new String(decodedV12) : "";
            break;
        default:
            throw new RuntimeException("不支持的CVersion:" + version);
        }
        return ret;
    }

    /**
     * @Title: decryptM9ByCKey
     * @Description: 通过Base64编码后的cKey密文，通过cKey解密
     * @param base64Text
     * @param version
     * @return
     */
    public static String decryptM9ByCKey(String base64Text, M9Coder.CVersion version) {
        final String ret;
        try {
            final byte[] data = Base64.decode(base64Text);
            // Only Base64DecoderException is caught, so an unsupported version still throws the
            // RuntimeException from the byte[] overload.
            ret = decryptM9ByCKey(data, version);
        } catch (Base64DecoderException e) {
            return "";
        }
        return ret;
    }

    /**
     * 
     * @Title: decryptM9ByCKey @Description:
     *         读取流的内容并通过cKey解密 @param is
     *         流 @param version 版本 @return String
     */
    public static String decryptM9ByCKey(InputStream is, M9Coder.CVersion version) {
        String content = "";
        try {
            // An IOException is swallowed and leaves content as "", so a failed read looks the
            // same as an empty decryption.
            byte[] data = StreamUtil.toByteArray(is);
            content = decryptM9ByCKey(data, version);
        } catch (IOException e) {

        }

        return content;
    }

    public static byte[] encryptM9ByCKey(String text, M9Coder.CVersion version) {
        final byte[] ret;
        // Uses the platform default charset. This mirrors the new String(...) calls on the decrypt
        // side, so a round trip on the same device gives back the original text.
        byte[] data = text.getBytes();
        switch (version) {
        case V5:
            ret = M9CoderV5.encodeByCKey(data);
            break;
        case V12:
            ret = M9CoderV12.m9_encode(data);
            break;
        default:
            // Unlike decryption, an unsupported version gives null here instead of throwing.
            ret = null;
            break;
        }
        return ret;
    }
}
