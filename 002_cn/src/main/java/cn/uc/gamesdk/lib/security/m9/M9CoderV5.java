/*
 * Adds or strips the 3-byte M9 version-5 head, and passes the body to a native function picked by
 * library and function name through NativeHelper. Both decoders check the head first. The encoder
 * writes the head after the native call succeeds.
 */
package cn.uc.gamesdk.lib.security.m9;

import cn.uc.gamesdk.preloader.in.iface.NativeHelper;

import java.util.Arrays;

/**
 * M9 V5 编解码: 数据头之后的密文由native层加解密, sKey用"aes"库的s1, cKey用"crypt"库的s2.
 * 解码失败返回null.
 */
public class M9CoderV5 {
    private static final int VERSION = 5;
    /**
     * Two mark bytes plus one version byte gives 3. The body starts at index 3.
     */
    private static final int HEAD_LEN = M9Coder.MAGIC.length + 1;

    public static byte[] decodeBySKey(byte[] data) {
        // Data that is not version 5 returns null and never reaches the native layer. Otherwise
        // only the bytes after the head are passed on.
        return isV5(data) ? crypt("aes", "s1", 2, Arrays.copyOfRange(data, HEAD_LEN, data.length)) : null;
    }

    public static byte[] decodeByCKey(byte[] data) {
        return isV5(data) ? crypt("crypt", "s2", 1, Arrays.copyOfRange(data, HEAD_LEN, data.length)) : null;
    }

    public static byte[] encodeByCKey(byte[] data) {
        // The whole input is passed to the native layer. A null result, from a missing library or
        // the native call, becomes null here.
        byte[] body = crypt("crypt", "s2", 0, data);
        if (body == null) {
            return null;
        }
        // A 10-byte body gives a 13-byte result: 'M','9',5, then the 10 body bytes.
        byte[] ret = new byte[HEAD_LEN + body.length];
        System.arraycopy(M9Coder.MAGIC, 0, ret, 0, M9Coder.MAGIC.length);
        ret[M9Coder.MAGIC.length] = VERSION;
        System.arraycopy(body, 0, ret, HEAD_LEN, body.length);
        return ret;
    }

    private static boolean isV5(byte[] data) {
        return M9Coder.isEncoded(data) && data[M9Coder.MAGIC.length] == VERSION;
    }

    private static byte[] crypt(String lib, String function, int mode, byte[] data) {
        NativeHelper nativeHelper = NativeHelper.instance(lib);
        // Null means the library could not be had, and every caller turns that into a null result.
        if (nativeHelper == null) {
            return null;
        }
        // The function is called with an int mode and the byte array. Its return value is cast to
        // byte[].
        nativeHelper.init(function, new Class<?>[] { int.class, byte[].class }, new Object[] { mode, data });
        return (byte[]) nativeHelper.doAction();
    }
}
