/*
 * Tests that SdkResPatchChecker restores a native library in the app data directory from the
 * host's assets when the copy on disk does not match the MD5 in the asset list. The test builds an
 * APK holding the list and the library and points a fresh AssetManager at it. It wraps the
 * application in a context that serves those assets. A damaged copy is written first and marked
 * loaded, so the check can pass without loading real native code. A name missing from the list
 * then fails the check.
 */
package cn.uc.gamesdk.lib.so;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.utils.security.SecurityUtil;

@RunWith(RobolectricTestRunner.class)
public class SdkResPatchCheckerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void libIsExtractedFromAssetsOverACopyThatFailsItsMd5() throws Exception {
        byte[] so = "native code of demo".getBytes("UTF-8");
        File soFile = tmp.newFile("so");
        Files.write(soFile.toPath(), so);
        // The host's assets: ucgamesdk/lib/armeabi/{list, lib_ucsdk_demo.so}
        File apk = tmp.newFile("host.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/ucgamesdk/lib/armeabi/list"));
        // The list line pairs the file name with the MD5 of the exact bytes written as the library
        // entry below, so the extracted copy matches its listed digest.
        zip.write(("lib_ucsdk_demo.so=" + SecurityUtil.getFileMD5(soFile)).getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("assets/ucgamesdk/lib/armeabi/lib_ucsdk_demo.so"));
        zip.write(so);
        zip.close();
        // AssetManager is built through reflection as an empty instance, and addAssetPath then
        // makes the test APK its only source of assets.
        final AssetManager assets = AssetManager.class.newInstance();
        assets.addAssetPath(apk.getPath());
        Context host = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public Context getApplicationContext() {
                // Returning this keeps the overridden assets in use if the checker switches to the
                // application context.
                return this;
            }
        };

        // The path sits beside filesDir under its parent, the app data directory, where the
        // checker keeps its libraries.
        File lib = new File(host.getFilesDir().getParent(), "ucgamesdk/lib/lib_ucsdk_demo.so");
        lib.getParentFile().mkdirs();
        Files.write(lib.toPath(), "damaged".getBytes("UTF-8"));
        // The bytes are no real library: mark the path loaded in this process, as the checker does after System.load.
        System.setProperty(lib.getPath(), "true");

        assertTrue(new SdkResPatchChecker(host, "demo").check());
        // Equal bytes prove the damaged file was overwritten with the asset's contents rather than
        // left in place.
        assertArrayEquals(so, Files.readAllBytes(lib.toPath()));
        // No list entry exists for this name, so check reports false.
        assertFalse(new SdkResPatchChecker(host, "absent").check());
    }
}
