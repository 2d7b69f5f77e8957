// Stand-in for the game's analytics servers: tools/clientip (the caller's IP as text), tools/timestamp (this clock in
// ms, as a number), mo.json (the install event form and the encrypted batch form) and report/extraData (role data).
// Each report is answered {"status":200,"message":"ok","data":{}}, or an error status when it is malformed.
// install() adds the routes to a StandInServer; take() hands a test each request a path received, in order.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AnalyticsServer {
    public static final String CLIENT_IP = "tools/clientip";
    public static final String TIMESTAMP = "tools/timestamp";
    public static final String REPORT = "mo.json";
    public static final String EXTRA_DATA = "report/extraData";
    private static final Map<String, BlockingQueue<Map<String, String>>> received =
            new ConcurrentHashMap<String, BlockingQueue<Map<String, String>>>();

    public static void install(StandInServer server) {
        for (final String path : new String[] {CLIENT_IP, TIMESTAMP, REPORT, EXTRA_DATA}) {
            server.route("/" + path, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String query = exchange.getRequestURI().getRawQuery();
                    Map<String, String> form = StandInServer.form(query != null ? query
                            : new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
                    queue(path).add(form);
                    if (path.equals(CLIENT_IP)) {
                        StandInServer.reply(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress());
                    } else if (path.equals(TIMESTAMP)) {
                        StandInServer.reply(exchange, 200, String.valueOf(System.currentTimeMillis()));
                    } else {
                        String error = path.equals(REPORT) ? checkReport(form) : checkExtraData(form);
                        StandInServer.reply(exchange, error == null ? 200 : 400, error == null
                                ? "{\"status\":200,\"message\":\"ok\",\"data\":{}}"
                                : "{\"status\":400,\"message\":\"" + error + "\",\"data\":{}}");
                    }
                }
            });
        }
    }

    /** The next request the path received (its form or query fields), waiting up to the time given; null if none. */
    public static Map<String, String> take(String path, long millis) throws InterruptedException {
        return queue(path).poll(millis, TimeUnit.MILLISECONDS);
    }

    /** Forgets the requests received so far. */
    public static void clear() {
        received.clear();
    }

    private static BlockingQueue<Map<String, String>> queue(String path) {
        BlockingQueue<Map<String, String>> queue = received.get(path);
        if (queue == null) {
            received.putIfAbsent(path, new LinkedBlockingQueue<Map<String, String>>());
            queue = received.get(path);
        }
        return queue;
    }

    private static String checkReport(Map<String, String> form) {
        if ("TrackEvent".equals(form.get("ic"))) {
            for (String field : new String[] {"cat", "act", "osn", "apid"}) {
                if (isEmpty(form.get(field))) {
                    return "no " + field;
                }
            }
            return null;
        }
        if ("Tracks".equals(form.get("ic"))) {
            // secret: a 16-character key under a 2048-bit RSA key; data: AES blocks
            int secret = decodedSize(form.get("secret"));
            int data = decodedSize(form.get("data"));
            return secret != 256 ? "bad secret" : data <= 0 || data % 16 != 0 ? "bad data" : null;
        }
        return "unknown ic";
    }

    private static String checkExtraData(Map<String, String> form) {
        return isEmpty(form.get("app_id")) ? "no app_id" : isEmpty(form.get("type")) ? "no type" : null;
    }

    private static int decodedSize(String base64) {
        try {
            return base64 == null ? -1 : Base64.getMimeDecoder().decode(base64).length;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
