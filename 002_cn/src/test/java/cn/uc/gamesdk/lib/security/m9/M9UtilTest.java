/*
 * Round-trips channel strings through M9Util with client-key versions V5 and V12, and checks that
 * bad input decrypts to an empty string.
 */
package cn.uc.gamesdk.lib.security.m9;

import static org.junit.Assert.*;

import cn.uc.gamesdk.utils.security.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class M9UtilTest {
    @Test
    public void m9EncodesAndDecodesByClientKey() throws Exception {
        byte[] v5 = M9Util.encryptM9ByCKey("ch 1021", M9Coder.CVersion.V5);
        // V5 output carries the M9 encoding mark that isEncoded looks for.
        assertTrue(M9Coder.isEncoded(v5));
        // The V5 decrypt call used here takes a Base64 string, so the bytes are encoded first.
        assertEquals("ch 1021", M9Util.decryptM9ByCKey(Base64.encode(v5), M9Coder.CVersion.V5));
        byte[] v12 = M9Util.encryptM9ByCKey("ch 1022", M9Coder.CVersion.V12);
        // The V12 decrypt call used here takes the raw bytes.
        assertEquals("ch 1022", M9Util.decryptM9ByCKey(v12, M9Coder.CVersion.V12));
        // Text that is not Base64 gives an empty string instead of throwing.
        assertEquals("", M9Util.decryptM9ByCKey("not base64!", M9Coder.CVersion.V5));
    }
}
