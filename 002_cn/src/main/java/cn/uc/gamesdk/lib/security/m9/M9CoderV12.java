/*
 * Routes byte-array encoding and decoding through the NativeHelper obtained for "crypt". Both
 * public methods pass a mode flag (0 to encode, 1 to decode) and the source bytes to the helper's
 * "s2" action, then cast whatever it returns to byte[].
 */
package cn.uc.gamesdk.lib.security.m9;

import cn.uc.gamesdk.preloader.in.iface.NativeHelper;

/**
 * 
 * @ClassName: M9CoderV12
 * @Description: 调用native层的V12加解密算法
 * 
 */
public class M9CoderV12 {
    private final static int MODE_ENCODE = 0;
    private final static int MODE_DECODE = 1;

    public final static byte[] m9_encode(final byte[] src) {
        return doCrypt(MODE_ENCODE, src);
    }

    public final static byte[] m9_decode(final byte[] src) {
        return doCrypt(MODE_DECODE, src);
    }

    private final static byte[] doCrypt(final int mode, final byte[] src) {
        NativeHelper nativeHelper = NativeHelper.instance("crypt");

        Class<?>[] paramsType = { int.class, byte[].class };
        Object[] params = { mode, src };
        // init must run before doAction. The type array lists int and then byte[], matching the
        // order of params, where mode is boxed to an Integer.
        nativeHelper.init("s2", paramsType, params);
        final byte[] dest = (byte[]) nativeHelper.doAction();
        return dest;
    }
}
