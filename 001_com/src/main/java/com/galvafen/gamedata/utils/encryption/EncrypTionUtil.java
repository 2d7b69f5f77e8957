package com.galvafen.gamedata.utils.encryption;

import com.galvafen.gamedata.constant.Constant;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The batch report's envelope: the data under a random AES key, and that key under the analytics' RSA key.
 */
public class EncrypTionUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** A random key of that many letters and digits. */
    public static String getSecretKey(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** AES/CBC/PKCS5Padding with the key's bytes and Constant.AES_IV. */
    public static byte[] encryptByAES(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Constant.AES_IV.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    /** RSA/ECB/PKCS1Padding with a Base64 X.509 public key. */
    public static byte[] encryptByRSAPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] encoded = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded)));
        return cipher.doFinal(data);
    }
}
