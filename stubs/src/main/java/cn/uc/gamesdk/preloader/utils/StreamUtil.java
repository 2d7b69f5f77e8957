// Stand-in for the UC game SDK preloader (the host program that loads the SDK's plug-ins): its
// stream helper, which plug-ins may use.
package cn.uc.gamesdk.preloader.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
