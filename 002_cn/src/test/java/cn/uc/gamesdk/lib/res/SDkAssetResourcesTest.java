/*
 * Checks that SDkAssetResources reads strings and images from a given APK's assets instead of the
 * app's own resources. The APK is a zip built by the test with one strings file and one PNG under
 * assets/res/UC/.
 */
package cn.uc.gamesdk.lib.res;

import static org.junit.Assert.*;

import android.graphics.drawable.Drawable;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.lib.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class SDkAssetResourcesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A plug-in apk holding the UC channel's strings and one 20x10 image in its assets. */
    private File apk() throws Exception {
        File apk = tmp.newFile("res.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // Strings are read from strings.xml in the channel's folder, keyed by the name attribute.
        zip.putNextEntry(new ZipEntry("assets/res/UC/strings.xml"));
        zip.write("<resources><string name=\"hello\">Hello UC</string></resources>".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("assets/res/UC/images/dot.png"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 20x10 RGB image; only its wider-than-tall shape is checked below.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        zip.write(png.toByteArray());
        zip.close();
        return apk;
    }

    @Test
    public void stringAndDrawableComeFromTheApksAssets() throws Exception {
        // The Dispatcher instance must exist before SDkAssetResources is built.
        Dispatcher.createInstance(RuntimeEnvironment.getApplication());
        SDkAssetResources res = new SDkAssetResources(apk().getPath());
        assertEquals("Hello UC", res.getString("hello"));
        Drawable dot = res.getDrawable("dot.png");
        assertNotNull(dot);
        // Comparing width with height checks that the image really decoded, without depending on
        // its exact pixel size.
        assertTrue(dot.getIntrinsicWidth() > dot.getIntrinsicHeight());
        // An image missing from the APK gives null rather than an exception.
        assertNull(res.getDrawable("none.png"));
    }
}
