// Stand-in for the UC game SDK preloader (the host program that loads the SDK's plug-ins): its
// bridge to the native libraries "aes" and "crypt", replaced here by Java code. Each library keeps
// its own AES-128 key (made from its name); "aes" s1(1|2, data) encrypts/decrypts and
// AbTlEZWNvZGUAry(0) gives the key; "crypt" s2(0|1, data) encodes/decodes.
package cn.uc.gamesdk.preloader.in.iface;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NativeHelper {
    private final byte[] key;
    private String function;
    private Object[] args;

    private NativeHelper(String lib) throws Exception {
        key = MessageDigest.getInstance("MD5").digest(("native-" + lib).getBytes("UTF-8"));
    }

    /** The helper for a native library, or null when there is no such library. */
    public static NativeHelper instance(String lib) {
        if (!"aes".equals(lib) && !"crypt".equals(lib)) {
            return null;
        }
        try {
            return new NativeHelper(lib);
        } catch (Exception e) {
            return null;
        }
    }

    /** Names the native function and its arguments for the next doAction(). */
    public void init(String function, Class<?>[] types, Object[] args) {
        this.function = function;
        this.args = args;
    }

    /** Runs the named function; null when it fails or is unknown. */
    public Object doAction() {
        try {
            if ("AbTlEZWNvZGUAry".equals(function)) {
                return key.clone();
            }
            int mode = (Integer) args[0];
            if ("s1".equals(function)) {
                return crypt(mode == 1, (byte[]) args[1]);
            }
            if ("s2".equals(function)) {
                return crypt(mode == 0, (byte[]) args[1]);
            }
        } catch (Exception e) {
            // like the native code: no result
        }
        return null;
    }

    private byte[] crypt(boolean encrypt, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(key));
        return cipher.doFinal(data);
    }
}
