/*
 * Encrypts a single RSA block: with PKCS#1 v1.5 padding, data may be at most the key's byte length
 * minus 11, e.g. 245 bytes for a 2048-bit key.
 */
package cn.uc.gamesdk.utils.security;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAEncrypt {

    /** RSA (PKCS#1 v1.5) with an X.509-encoded public key. */
    public static byte[] encryptWithPublicKey(byte[] data, byte[] x509Key) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509Key));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
