// Stand-in for the HTTP-DNS servers that the UC SDK's library asks for the IPs of its server domains (Tenrai).
// POST httpdns/request with "505|dom|dom|dom_failedIp|" (one entry per IP wanted, "_ip" naming one that failed)
// answers "dom_ip|dom_ip|" from the table it is given, leaving out the failed IPs and the domains it does not know.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DnsServer {
    public static final String PATH = "httpdns/request";

    /** Adds the route; returns the requests it receives, oldest first. */
    public static List<String> install(StandInServer server, final Map<String, List<String>> table) {
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());
        server.route("/" + PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String request = new String(StandInServer.body(exchange), StandardCharsets.UTF_8);
                received.add(request);
                String[] parts = request.split("\\|");
                if (!"505".equals(parts[0])) {
                    StandInServer.reply(exchange, 400, "unknown request " + parts[0]);
                    return;
                }
                Map<String, Integer> wanted = new LinkedHashMap<String, Integer>();
                Set<String> failed = new HashSet<String>();
                for (int i = 1; i < parts.length; i++) {
                    String[] entry = parts[i].split("_", 2);
                    wanted.merge(entry[0], 1, Integer::sum);
                    if (entry.length > 1) {
                        failed.add(parts[i]);
                    }
                }
                StringBuilder answer = new StringBuilder();
                for (Map.Entry<String, Integer> domain : wanted.entrySet()) {
                    int count = domain.getValue();
                    for (String ip : table.getOrDefault(domain.getKey(), Collections.<String>emptyList())) {
                        if (count > 0 && !failed.contains(domain.getKey() + "_" + ip)) {
                            answer.append(domain.getKey()).append('_').append(ip).append('|');
                            count--;
                        }
                    }
                }
                StandInServer.reply(exchange, 200, answer.toString());
            }
        });
        return received;
    }
}
