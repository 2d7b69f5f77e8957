/*
 * Checks RSACipher's public key versions: the version shipped in assets, an update fetched from
 * the SDK server, and a failed update once the server is gone.
 */
package cn.uc.gamesdk.lib.security.cipher;

import static org.junit.Assert.*;

import cn.uc.gamesdk.lib.network.SdkHttpWorker;
import cn.uc.gamesdk.lib.network.SdkServerTest;
import cn.uc.gamesdk.lib.security.SecurityCtrl;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

public class RSACipherTest extends SdkServerTest {

    @Test
    public void shippedKeyAndItsUpdate() throws Exception {
        // The asset's first line starts with the version and a "|" before the key data.
        String shipped = new BufferedReader(new InputStreamReader(ctx.getAssets().open(RSACipher.ASSETS_KEYFILE_PATH))).readLine();
        RSACipher cipher = RSACipher.getInstance();
        int before = cipher.getPublicKeyVer();
        assertTrue(shipped.startsWith(before + "|"));

        // Fetching a key from the server raises the version and marks the key safety-checked.
        assertTrue(SecurityCtrl.updateSecurityKey());
        assertTrue(cipher.getPublicKeyVer() > before);
        assertTrue(cipher.hasSafetyChecked());
        // requests go out under the new version: the server opens them (and knows no such service)
        assertEquals(10, SdkHttpWorker.syncPost(null, "no.such.service", (String) null, "lib").getCode());

        // With the server stopped, updatePublicKey returns false and the version stays as it was.
        server.stop();
        int updated = cipher.getPublicKeyVer();
        assertFalse(cipher.updatePublicKey());
        assertEquals(updated, cipher.getPublicKeyVer());
    }
}
