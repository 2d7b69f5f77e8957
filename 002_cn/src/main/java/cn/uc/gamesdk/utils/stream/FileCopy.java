/*
 * Writes an input stream into a file in 4096-byte chunks.
 */
package cn.uc.gamesdk.utils.stream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopy {

    /** Copies the stream into the file; an existing file is kept unless overwrite is set. */
    public boolean copy(InputStream in, String dstPath, boolean overwrite) {
        File dst = new File(dstPath);
        // Returns false before touching the file when it exists and overwrite is off.
        if (dst.exists() && !overwrite) {
            return false;
        }
        OutputStream out = null;
        try {
            FileUtil.ensureNewFile(dstPath);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            // A failure mid-copy leaves the partly written file in place.
            return false;
        } finally {
            // Only the output is closed; the caller keeps and closes in.
            StreamUtil.close(out);
        }
    }
}
