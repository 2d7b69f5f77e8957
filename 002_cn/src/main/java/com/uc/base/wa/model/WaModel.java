package com.uc.base.wa.model;

import com.uc.base.wa.config.WaConfig;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * WA's files: a directory per level of files waiting for upload, and the uploaded files kept for
 * a day.
 */
public class WaModel {
    private static final long KEEP_UPLOADED_MS = 24 * 3600 * 1000L;
    private static final int MAX_FILES_PER_LEVEL = 100;
    private static final AtomicInteger seq = new AtomicInteger();

    public static String genDirsPath(int level) {
        String path = WaConfig.getSavePath() + "/level" + level;
        new File(path).mkdirs();
        return path;
    }

    public static String genSessionFileName(int level, String name, long time) {
        return name + "_" + level + "_" + time + "_" + seq.incrementAndGet();
    }

    public static void clearUploadedFile(File file) {
        if (System.currentTimeMillis() - file.lastModified() > KEEP_UPLOADED_MS) {
            file.delete();
        }
    }

    /** Deletes the oldest files of a level beyond its limit; out gets the count per level. */
    public static void checkAndClearFile(HashMap<String, String> out) {
        for (int level : WaConfig.LEVELS) {
            File[] files = new File(genDirsPath(level)).listFiles();
            if (files == null || files.length <= MAX_FILES_PER_LEVEL) continue;
            Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            int n = files.length - MAX_FILES_PER_LEVEL;
            for (int i = 0; i < n; i++) files[i].delete();
            out.put("sv_clrfile_" + level, String.valueOf(n));
        }
    }
}
