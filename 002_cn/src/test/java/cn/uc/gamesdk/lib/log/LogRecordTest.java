/*
 * Drives LogRecord through each level and a status record, then reads back the files it wrote.
 * Each file name has a level prefix and a .rec.log suffix. Debug and info lines go under external
 * storage. With no card mounted, errors go to the app's files directory, and so do analysis
 * records.
 */
package cn.uc.gamesdk.lib.log;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogRecordTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Resolves a level directory under the external storage path that LogRecord uses for ordinary
     * logs.
     */
    private static String only(String dir, String prefix) throws Exception {
        return only(new File(Environment.getExternalStorageDirectory(), "ucgamesdk/0/logs/" + dir), prefix);
    }

    /**
     * Asserts that the directory holds exactly one file with the given prefix and the .rec.log
     * suffix, and returns its text as UTF-8. Any second file fails the test.
     */
    private static String only(File dir, String prefix) throws Exception {
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().startsWith(prefix) && files[0].getName().endsWith(".rec.log"));
        return new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
    }

    @Test
    public void eachTypeIsAppendedToItsOwnFile() throws Exception {
        LogRecord record = LogRecord.create(ctx, "lib", "rec");
        record.debug("Cls", "run", "first\nline");
        record.info("Cls", "run", "second");
        record.warn("Cls", "run", "careful", null);
        record.error("Cls", "run", "broken", new IllegalStateException("why"), 1);
        record.recordStatus(201);

        String debug = only("debuglog", "debug_");
        // Each line is a timestamp, then class, method, message and version tag joined by
        // backticks, ending in CRLF. The newline in the message is stored as <br>. Info lands in
        // this same debug file as a second line.
        assertTrue(debug, debug.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}`Cls`run`first<br>line`lib\r\n.*`second`lib\r\n"));
        assertTrue(only("warnlog", "warn_").contains("`Cls`run`careful"));
        // No SD card is mounted on the test device: errors fall back to the app's files directory.
        String error = only(new File(ctx.getFilesDir(), "errlog"), "error_");
        assertTrue(error, error.contains("`Cls`run`0`1````broken") && error.contains("IllegalStateException: why") && error.endsWith("`lib\r\n"));
        // Analysis records carry device ids, so they stay in the app's own files directory.
        String anal = only(new File(ctx.getFilesDir(), "ucgamesdk/0/logs/analog"), "anal_");
        // The analysis record holds key=value fields such as status=201 and ver=lib, and unlike
        // the other levels it does not start with a timestamp.
        assertTrue(anal, anal.contains("status=201") && anal.contains("ver=lib") && !anal.matches("^\\d{4}-.*"));
    }
}
