/*
 * Checks ChannelIdSync's two channel ID stores: a config file on external storage and the shared
 * preferences. A read reports both the ID and where it came from, including the SD file's
 * encryption type. A save keeps whatever encryption type the file already declares.
 */
package cn.uc.gamesdk.lib.setting;

import static org.junit.Assert.*;

import android.os.Environment;
import android.util.Pair;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.log.ResultCode.ParseChannelId;

@RunWith(RobolectricTestRunner.class)
public class ChannelIdSyncTest {
    @Before
    public void start() {
        Dispatcher.createInstance(RuntimeEnvironment.getApplication());
        // Marks external storage as mounted so the SD config file can be written and read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void channelIdSavedOnTheSdCardAndInPrefsReadsBack() throws Exception {
        ChannelIdSync.saveChannelIdToSd("1021");
        Pair<ParseChannelId, String> read = ChannelIdSync.readChannelIdFromSd();
        // A fresh save uses AES, and the read reports that.
        assertEquals(ParseChannelId.FROM_SDCARD_AES, read.first);
        assertEquals("1021", read.second);

        // Another SDK version on the device keeps the shared file in M9 V12.
        File file = new File(ChannelIdSync.getConfigPath());
        JSONObject config = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // Only encryptType changes; the rest of the file is written back as it was read.
        Files.write(file.toPath(), config.put("encryptType", "m9c12").toString().getBytes("UTF-8"));
        // The save uses the m9c12 type the file now declares, and the next read decrypts with M9
        // V12.
        ChannelIdSync.saveChannelIdToSd("1022");
        read = ChannelIdSync.readChannelIdFromSd();
        assertEquals(ParseChannelId.FROM_SDCARD_M9_V12, read.first);
        assertEquals("1022", read.second);

        ChannelIdSync.setChannelId("1023");
        // getChannelId answers from the shared preferences, which setChannelId filled.
        read = ChannelIdSync.getChannelId();
        assertEquals(ParseChannelId.FROM_SHARED_PREFERENCE_AES, read.first);
        assertEquals("1023", read.second);
    }
}
