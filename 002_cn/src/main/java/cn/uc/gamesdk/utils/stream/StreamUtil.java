/*
 * Helpers for whole streams: close() ignores close errors, toByteArray() reads a stream to its
 * end, and XMLToStringMap() fills a map from a strings file. FileUtil.readFile pairs the first two
 * to read a file and then release it.
 */
package cn.uc.gamesdk.utils.stream;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class StreamUtil {

    /**
     * Close errors are swallowed so that a finally block calling this cannot replace an exception
     * already in flight; null is skipped.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Loops until read() returns -1, so a 10,000-byte stream takes reads of 4096, 4096 and
        // 1808 bytes; the stream is left open.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Reads a resource-style strings file (&lt;string name="k"&gt;v&lt;/string&gt;) into the map;
     * false when it is not well-formed, with the entries read so far kept.
     */
    public static boolean XMLToStringMap(Map<String, String> map, InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    // A later entry with the same name replaces the earlier value.
                    map.put(name, parser.nextText());
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
