// Stand-in for the aggregator SDK's server (the game's sign-in and order server, not to be had here):
// oauth/token turns a channel sid into the game's user and token, user/verifyAccount checks such a token and
// pay/getOrderID gives an order id. The last two take requests signed with MD5 over the sorted fields and the app's
// secret, and refuse a bad sign. install() adds the routes to a StandInServer.
package stubs.server;

import cn.uc.gamesdk.UCGameSdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AggregatorServer {
    /** The server's refusals, as the SDK names them. */
    public static final int AUTH_FAILED = 1400100005;
    public static final int TOKEN_ERROR = 1400100009;
    public static final int SIGN_ERROR = 1400100012;

    /** The tokens given out, each with its user id. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    /** Adds the routes; appSecret is the secret of the app the server knows. */
    public static void install(StandInServer server, final String appSecret) {
        server.route("/oauth/token", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String sid = new String(Base64.getDecoder().decode(String.valueOf(fields(exchange).get("sid"))),
                        StandardCharsets.UTF_8);
                // The sid counts only while the UC SDK has that user signed in.
                if (!sid.equals(UCGameSdk.defaultSdk().getSid())) {
                    answer(exchange, AUTH_FAILED, "invalid sid", null);
                    return;
                }
                String user = ChannelServer.md5(sid).substring(0, 16);
                tokens.put(token(sid), user);
                answer(exchange, 200, "", json("sdkUserID", user, "userExt", "uc", "openid", "open" + user,
                        "token", token(sid)));
            }
        });
        server.route("/user/verifyAccount", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> fields = signed(exchange, appSecret);
                String user = fields == null ? null : tokens.get(String.valueOf(fields.get("token")));
                if (fields != null) {
                    answer(exchange, user == null ? TOKEN_ERROR : 200, user == null ? "no such token" : "",
                            user == null ? null : json("sdkUserID", user, "openid", "open" + user));
                }
            }
        });
        server.route("/pay/getOrderID", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> fields = signed(exchange, appSecret);
                if (fields != null) {
                    answer(exchange, 200, "", json("orderID", "GF" + ChannelServer.md5(fields.toString()).substring(0, 16)));
                }
            }
        });
    }

    /** The token the server gives for that sid. */
    public static String token(String sid) {
        return ChannelServer.md5("token:" + sid);
    }

    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        return StandInServer.form(new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
    }

    /** The request's fields when their sign holds, else null after answering the refusal. */
    private static Map<String, String> signed(HttpExchange exchange, String appSecret) throws IOException {
        TreeMap<String, String> fields = new TreeMap<String, String>(fields(exchange));
        String sign = fields.remove("sign");
        fields.remove("sign_type");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        if (ChannelServer.md5(text + appSecret).equals(sign)) {
            return fields;
        }
        answer(exchange, SIGN_ERROR, "sign error", null);
        return null;
    }

    private static JSONObject json(String... pairs) throws IOException {
        try {
            JSONObject data = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                data.put(pairs[i], pairs[i + 1]);
            }
            return data;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, String message, JSONObject data) throws IOException {
        try {
            StandInServer.reply(exchange, 200,
                    new JSONObject().put("status", status).put("message", message).putOpt("data", data).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
