/*
 * Round-trips data through AESUtil: byte arrays, a Base64 form and a file written by
 * AESUtil.write. Decrypting always yields a String.
 */
package cn.uc.gamesdk.lib.security;

import static org.junit.Assert.*;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void nativeAesRoundTripsInMemoryAndThroughAFile() throws Exception {
        byte[] plain = "channel 1021".getBytes("UTF-8");
        byte[] secret = AESUtil.encrypt(plain);
        // Decoding as ISO-8859-1 maps each byte to one char, so this is a byte-level search for
        // the plain digits.
        assertFalse(new String(secret, "ISO-8859-1").contains("1021"));
        assertEquals("channel 1021", AESUtil.decrypt(secret));
        // The Base64 text decodes with flags 0 to the same bytes decrypt() takes.
        assertEquals("channel 1021", AESUtil.decrypt(Base64.decode(AESUtil.encryptToBase64Str(plain), 0)));

        File file = new File(tmp.getRoot(), "dir/secret");
        // The dir subfolder does not exist yet, so write() must create it for this to succeed.
        assertTrue(AESUtil.write(file.getPath(), "kept"));
        assertEquals("kept", AESUtil.decrypt(new FileInputStream(file)));
        // The key is 16 bytes long.
        assertEquals(16, AESUtil.getKey().length);
    }
}
