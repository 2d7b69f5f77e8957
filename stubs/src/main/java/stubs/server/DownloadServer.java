// Stand-in for the file servers that the UC SDK's library downloads from: GET download/<name>, or POST download with
// the name as its body, answers that file of the ones it is given (with its length), or 404.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DownloadServer {
    public static final String PATH = "download";

    public static void install(StandInServer server, final Map<String, byte[]> files) {
        server.route("/" + PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = "POST".equals(exchange.getRequestMethod())
                        ? new String(StandInServer.body(exchange), StandardCharsets.UTF_8)
                        : exchange.getRequestURI().getPath().substring(PATH.length() + 1).replaceFirst("^/", "");
                byte[] file = files.get(name);
                if (file == null) {
                    StandInServer.reply(exchange, 404, "no file " + name);
                } else {
                    StandInServer.reply(exchange, 200, file);
                }
            }
        });
    }
}
