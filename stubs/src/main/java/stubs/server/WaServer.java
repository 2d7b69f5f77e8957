// Stand-in for the WA analytics upload server that a WA host names (WaApplication.getWaServerUrls): it takes the
// uploaded records ("enc=gzip" bodies are unzipped), keeps each upload's lines for the test to read, and answers
// with the number of lines it took; an empty upload is refused (400). install() adds its route to a StandInServer.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class WaServer {
    public static final String UPLOAD = "wa/upload";
    private static final List<List<String>> uploads = new ArrayList<List<String>>();

    /** The lines of every upload so far, oldest first. */
    public static synchronized List<List<String>> uploads() {
        return new ArrayList<List<String>>(uploads);
    }

    public static void install(StandInServer server) {
        server.route("/" + UPLOAD, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] data = StandInServer.body(exchange);
                String enc = StandInServer.form(exchange.getRequestURI().getRawQuery()).get("enc");
                if ("gzip".equals(enc)) {
                    data = new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
                }
                List<String> lines = new ArrayList<String>();
                for (String line : Arrays.asList(new String(data, StandardCharsets.UTF_8).split("\n"))) {
                    if (!line.isEmpty()) lines.add(line);
                }
                if (lines.isEmpty()) {
                    StandInServer.reply(exchange, 400, "{\"retcode\":1}");
                    return;
                }
                synchronized (WaServer.class) {
                    uploads.add(lines);
                }
                StandInServer.reply(exchange, 200, "{\"retcode\":0,\"lines\":" + lines.size() + "}");
            }
        });
    }
}
