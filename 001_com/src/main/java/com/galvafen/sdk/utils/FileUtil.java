/*
 * Small file helpers that list the plain files of a directory, write UTF-8 text to a path, and
 * make a directory under the app's private files.
 */
package com.galvafen.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    /** The files directly in the directory. */
    public static List<File> getAllFiles(String dir) {
        // listFiles gives null when the path is not a readable directory, so in that case the
        // result is an empty list.
        File[] files = new File(dir).listFiles();
        List<File> list = new ArrayList<File>();
        if (files != null) {
            for (File file : files) {
                // Subdirectories are skipped, not searched.
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    public static void writeStrTOFile(Context context, String text, String path, boolean append) {
        OutputStream out = null;
        try {
            // When append is true the text goes at the end of an existing file; when it is false
            // the file's contents are replaced. The context is not used.
            out = new FileOutputStream(path, append);
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged, and the caller gets no signal.
            LogUtil.e("write " + path, e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** A directory of that name in the app's private files, made if missing. */
    public static String getSecurityPath(Context context, String dir) {
        File file = new File(context.getFilesDir(), dir);
        // When the directory already exists this does nothing, and the path is returned either
        // way.
        file.mkdirs();
        return file.getPath();
    }
}
