/*
 * Checks that MonkeyUtil.getInstance reads login settings from a JSON file named MonkeyConfig at
 * the root of external storage. It asserts the login flag, account and password it finds there.
 */
package cn.uc.gamesdk.lib.utils;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonkeyUtilTest {
    @Test
    public void loginConfigIsReadFromTheSdCard() throws Exception {
        File config = new File(Environment.getExternalStorageDirectory(), "MonkeyConfig");
        config.getParentFile().mkdirs();
        // needLogin is 1 and a newline sits inside the JSON, so isNeedLogin must treat 1 as true
        // and parsing must span lines.
        Files.write(config.toPath(), "{\"needLogin\":1,\n\"account\":\"monkey\",\"password\":\"pw1\"}".getBytes("UTF-8"));
        // The file is written before getInstance, and the values are asserted straight after it
        // returns.
        MonkeyUtil monkey = MonkeyUtil.getInstance();
        assertTrue(monkey.isNeedLogin());
        assertEquals("monkey", monkey.getAccount());
        assertEquals("pw1", monkey.getPassword());
    }
}
