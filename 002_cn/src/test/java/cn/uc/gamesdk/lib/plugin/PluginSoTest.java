/*
 * Checks that PluginSo copies a native library out of the plugin's APK into a private lib
 * directory. The APK is a zip written by the test, and getPackageCodePath is overridden to point
 * at it. A second extraction in the same process gets a new numbered name and leaves the first
 * file in place.
 */
package cn.uc.gamesdk.lib.plugin;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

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
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PluginSoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void soIsExtractedFromThePluginApkAndAgainUnderANewNameInTheSameProcess() throws Exception {
        final File apk = tmp.newFile("plugin.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // The library sits under lib/armeabi/, which is where PluginSo finds it by name.
        zip.putNextEntry(new ZipEntry("lib/armeabi/libdemo.so"));
        zip.write("demo".getBytes("UTF-8"));
        zip.close();
        Context plugin = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageCodePath() {
                return apk.getPath();
            }
        };
        // Both extractions below run under this one pid.
        ShadowProcess.setPid(4242);
        // The target directory is ucgamesdk/lib/lib under the parent of the files directory.
        File dir = new File(plugin.getFilesDir().getParent(), "ucgamesdk/lib/lib");

        // The first extraction keeps the library's own name and the file holds the zip entry's
        // bytes.
        String first = PluginSo.from(plugin, "libdemo.so").getLocalFullPath("libdemo.so");
        assertEquals(new File(dir, "libdemo.so").getPath(), first);
        assertEquals("demo", new String(Files.readAllBytes(new File(first).toPath()), "UTF-8"));
        // Asked for "libdemo" without an extension, PluginSo still finds libdemo.so. Because that
        // name is taken, the copy becomes libdemo0.so.
        String again = PluginSo.from(plugin, "libdemo").getLocalFullPath("libdemo");
        assertEquals(new File(dir, "libdemo0.so").getPath(), again);
        assertTrue(new File(first).exists());
    }
}
