/*
 * Runs AES in CBC mode with PKCS5 padding through the JCE Cipher API. randomKey makes a fresh
 * 16-byte key and IV, and the caller passes that same pair to encrypt and decrypt. One shared
 * instance holds the SecureRandom.
 */
package cn.uc.gamesdk.lib.security.cipher;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 对称加密, 每次请求使用随机生成的128位密钥和IV.
 */
public class AESCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * The instance is built eagerly and the constructor is private, so getInstance always returns
     * this one object.
     */
    private static final AESCipher instance = new AESCipher();
    private final SecureRandom random = new SecureRandom();

    private AESCipher() {
    }

    public static AESCipher getInstance() {
        return instance;
    }

    public KeySpec randomKey() {
        // Both arrays are 16 bytes, which gives AES-128 and matches the 16-byte AES block size a
        // CBC IV needs.
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(key);
        random.nextBytes(iv);
        return new KeySpec(key, iv);
    }

    public byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private byte[] crypt(int mode, byte[] data, byte[] key, byte[] iv) throws Exception {
        // A new Cipher is made on every call, so no Cipher object is ever shared between calls or
        // threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    public static class KeySpec {
        /**
         * The getters return these arrays themselves, so a caller that changes one changes this
         * KeySpec.
         */
        private final byte[] key;
        private final byte[] iv;

        KeySpec(byte[] key, byte[] iv) {
            this.key = key;
            this.iv = iv;
        }

        public byte[] getKey() {
            return key;
        }

        public byte[] getIv() {
            return iv;
        }
    }
}
