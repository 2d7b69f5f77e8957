// Stand-in for the two game servers that 003's channel layer calls (its host names them in manifest meta-data):
// the check-login server, which verifies a UC sid and answers the account id made from it, and the pre-order server,
// which signs an order. install() adds their routes to a StandInServer.
package stubs.server;

import cn.uc.gamesdk.UCGameSdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelServer {
    public static final String CHECK_LOGIN = "mgw/checkLogin";
    public static final String PRE_ORDER = "mgw/preOrder";
    private static final String SIGN_KEY = "stand-in cp key";

    public static void install(StandInServer server) {
        server.route("/" + CHECK_LOGIN, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String sid = StandInServer.form(new String(StandInServer.body(exchange), StandardCharsets.UTF_8)).get("sid");
                // The sid counts only while the UC SDK has that user signed in.
                boolean valid = sid != null && sid.equals(UCGameSdk.defaultSdk().getSid());
                answer(exchange, valid ? "accountId" : "error", valid ? md5(sid).substring(0, 16) : "invalid sid");
            }
        });
        server.route("/" + PRE_ORDER, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONObject order = new JSONObject(new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
                    if (order.optString("cpOrderId").isEmpty()) {
                        answer(exchange, "error", "no cpOrderId");
                        return;
                    }
                    // sign = MD5 of the order's fields as k=v in key order, then the CP's key
                    TreeMap<String, String> fields = new TreeMap<String, String>();
                    for (Iterator<String> keys = order.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        fields.put(key, order.getString(key));
                    }
                    StringBuilder text = new StringBuilder();
                    for (String key : fields.keySet()) {
                        text.append(key).append('=').append(fields.get(key));
                    }
                    answer(exchange, "sign", md5(text + SIGN_KEY));
                } catch (JSONException e) {
                    answer(exchange, "error", "not an order: " + e.getMessage());
                }
            }
        });
    }

    private static void answer(HttpExchange exchange, String key, String value) throws IOException {
        try {
            StandInServer.reply(exchange, 200, new JSONObject().put(key, value).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
