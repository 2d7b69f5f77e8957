package cn.uc.gamesdk.utils.stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean ensureDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes an empty file at path, replacing any file there and creating its folders. */
    public static boolean ensureNewFile(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            ensureDir(file.getParent());
        }
        file.delete();
        return file.createNewFile();
    }

    /** The file's text, read as UTF-8. */
    public static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return new String(StreamUtil.toByteArray(in), "UTF-8");
        } finally {
            StreamUtil.close(in);
        }
    }
}
