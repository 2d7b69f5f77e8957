/*
 * Checks the plaintext that SecurityCtrl and its deprecated copy wrap in RSA for a password.
 * open() decrypts their "version|ciphertext" output with the test server's private key. Each
 * format starts with an IMEI-derived key, and only formats 1 and 2 produce output.
 */
package cn.uc.gamesdk.lib.security;

import static org.junit.Assert.*;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.security.cipher.RSACipher;
import cn.uc.gamesdk.lib.security.cipher.SecurityCtrlDeprecated;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.security.SecurityUtil;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityCtrlTest {

    /** Opens "ver|b64" with the stand-in server's private key. */
    private static String open(String encrypted) throws Exception {
        // The PKCS#8 private key is read as Base64 text; trim() drops the trailing newline before
        // decoding.
        InputStream in = RSACipher.class.getResourceAsStream("/stubs/server/uc_sdk_private_key.txt");
        byte[] key = Base64.getDecoder().decode(new String(in.readAllBytes()).trim());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
        // The limit of 2 splits only at the first "|", so bars inside the encoded part, if any,
        // stay where they are.
        String[] parts = encrypted.split("\\|", 2);
        return parts[0] + "|" + new String(rsa.doFinal(Base64.getDecoder().decode(parts[1])), "utf-8");
    }

    @Test
    public void passwordInBothFormats() throws Exception {
        Dispatcher.createInstance(RuntimeEnvironment.getApplication());
        String ver = RSACipher.getInstance().getPublicKeyVer() + "|";
        // Chars 1 to 16 of the 32-character MD5 hex of the IMEI, 16 chars in all.
        String imeiKey = SecurityUtil.md5(PhoneInfoUtil.getIMEI()).substring(1, 17);

        // Format 1 joins the key and the password with an empty field between them.
        assertEquals(ver + imeiKey + "||pw1", open(SecurityCtrl.encryptPassword(1, "pw1")));
        // Format 2 puts six digits in that field; replace escapes the "|" in the version so the
        // regex matches it literally.
        assertTrue(open(SecurityCtrl.encryptPassword(2, "pw2")).matches(ver.replace("|", "\\|") + imeiKey + "\\|\\d{6}\\|pw2"));
        // Any other format number gives an empty string.
        assertEquals("", SecurityCtrl.encryptPassword(3, "pw3"));

        // the deprecated copy reads the shipped key once
        assertEquals("1|" + imeiKey + "||pw4", open(SecurityCtrlDeprecated.encryptPassword(1, "pw4")));
        byte[] key = SecurityCtrlDeprecated.publicKey;
        SecurityCtrlDeprecated.encryptPassword(2, "pw5");
        // A second call leaves publicKey as the same array, so the key was not read again.
        assertSame(key, SecurityCtrlDeprecated.publicKey);
    }
}
