// Stand-in for the UC SDK server that 002's encrypted calls reach at <base>/<service>. A request is {v,k,i,d}: the
// AES key and IV RSA-encrypted with the public key that 002 ships (this server holds the private half, in
// uc_sdk_private_key.txt) and the body {id,service,client,data} AES/CBC-encrypted; the answer is {c:1,d} with
// {id,state:{code,msg},data} encrypted under the same key and IV, or {c:-1} for a request it cannot open.
// <base>common/ takes the same body as plain JSON and answers it plainly, with the codes of 002's plain JSON POST
// (2000000 success, 5000002 bad parameters). install() adds the routes to a StandInServer.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decrypts each enveloped request with the RSA private key, using the AES key and IV it carries,
 * answers one of a fixed set of services and encrypts the reply under that same key and IV. The
 * plain route skips the crypto and maps state code 1 to 2000000 and any other code to 5000002.
 * Answers come only from the request and this object's memory: getSecurityKey raises the highest
 * key version accepted, real-name data is kept per sid, and fetched feature names are listed by
 * feature.check. The A/B group is the parity of the name's hashCode, and none of this memory
 * outlives the process.
 */
public class UcSdkServer {
    public static final String PATH = "sdk/";
    public static final String PLAIN_PATH = "common/";
    /** state.code: success, and a missing or wrong parameter. */
    public static final int OK = 1;
    public static final int BAD_PARAMS = 10;

    private final RSAPrivateCrtKey privateKey;
    private final String publicKey;
    private static int keyVersion = 1;
    private String host;
    private final Map<String, JSONObject> realNames = new ConcurrentHashMap<String, JSONObject>();
    private final Set<String> fetchedFeatures = new LinkedHashSet<String>();

    private UcSdkServer() throws Exception {
        InputStream in = UcSdkServer.class.getResourceAsStream("uc_sdk_private_key.txt");
        String text = new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim();
        in.close();
        KeyFactory factory = KeyFactory.getInstance("RSA");
        privateKey = (RSAPrivateCrtKey) factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(text)));
        publicKey = Base64.getEncoder().encodeToString(factory.generatePublic(
                new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent())).getEncoded());
    }

    /** Answers POST <server>/sdk/<service>; point the system property cn.uc.gamesdk.sdkserver at url() + PATH. */
    public static void install(StandInServer server) {
        final UcSdkServer sdkServer;
        try {
            sdkServer = new UcSdkServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/" + PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host");
                StandInServer.reply(exchange, 200, sdkServer.answer(StandInServer.body(exchange), host));
            }
        });
        server.route("/" + PLAIN_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.reply(exchange, 200, sdkServer.answerPlain(StandInServer.body(exchange),
                        exchange.getRequestHeaders().getFirst("Host")));
            }
        });
    }

    private synchronized String answer(byte[] body, String host) {
        this.host = host;
        byte[] key;
        byte[] iv;
        JSONObject request;
        try {
            JSONObject envelope = new JSONObject(new String(body, StandardCharsets.UTF_8));
            if (envelope.getInt("v") < 1 || envelope.getInt("v") > keyVersion) {
                throw new IllegalArgumentException("unknown key version " + envelope.getInt("v"));
            }
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            key = rsa.doFinal(Base64.getDecoder().decode(envelope.getString("k")));
            iv = rsa.doFinal(Base64.getDecoder().decode(envelope.getString("i")));
            request = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, key, iv,
                    Base64.getDecoder().decode(envelope.getString("d"))), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return "{\"c\":-1,\"d\":\"\"}";
        }
        try {
            JSONObject reply = service(request.optString("service"), request.optJSONObject("data"));
            reply.put("id", request.opt("id"));
            String data = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, iv,
                    reply.toString().getBytes(StandardCharsets.UTF_8)));
            return new JSONObject().put("c", 1).put("d", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized String answerPlain(byte[] body, String host) {
        this.host = host;
        try {
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject reply = service(request.optString("service"), request.optJSONObject("data"));
            JSONObject state = reply.getJSONObject("state");
            state.put("code", state.getInt("code") == OK ? 2000000 : 5000002);
            return reply.put("id", request.optLong("id")).toString();
        } catch (JSONException e) {
            return "{\"state\":{\"code\":5000000,\"msg\":\"not JSON\"},\"id\":0,\"data\":{}}";
        }
    }

    /** {state:{code,msg},data} for one service. */
    private JSONObject service(String service, JSONObject data) throws JSONException {
        data = data != null ? data : new JSONObject();
        JSONObject out = new JSONObject();
        if ("system.getSecurityKey".equals(service)) {
            keyVersion++;
            out.put("securityKey", keyVersion + "|" + publicKey);
        } else if ("mcs.combine".equals(service)) {
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String part = it.next();
                out.put(part, "mcs.combine".equals(part) ? state(BAD_PARAMS, "nested mcs.combine", null)
                        : service(part, data.optJSONObject(part)));
            }
        } else if ("client.checkAward".equals(service)) {
            String sid = data.optString("sid");
            if (sid.isEmpty() || data.optString("checkType").isEmpty()) {
                return state(BAD_PARAMS, "sid and checkType required", null);
            }
            // the real-name award waits until this session has sent its real-name data
            out.put("checkType", data.getString("checkType"))
                    .put("hasAward", "real_name".equals(data.getString("checkType")) && !realNames.containsKey(sid));
        } else if ("collect.getRealNameStrategy".equals(service)) {
            if (data.optInt("ucid") <= 0) {
                return state(BAD_PARAMS, "ucid required", null);
            }
            out.put("ucid", data.getInt("ucid")).put("needRealName", realNames.isEmpty());
        } else if ("collect.realNameData".equals(service)) {
            String sid = data.optString("sid");
            String prcId = data.optString("prcId");
            if (sid.isEmpty() || data.optString("realName").isEmpty() || !prcId.matches("\\d{17}[\\dXx]")) {
                return state(BAD_PARAMS, "sid, realName and an 18-character prcId required", null);
            }
            realNames.put(sid, data);
            out.put("realName", data.getString("realName")).put("adult", isAdult(prcId));
        } else if ("feature.option".equals(service)) {
            JSONArray features = data.optJSONArray("feature");
            for (int i = 0; features != null && i < features.length(); i++) {
                String feature = features.getString(i);
                fetchedFeatures.add(feature);
                // the A/B group follows from the feature's name
                out.put(feature, new JSONObject().put("group", (feature.hashCode() & 1) == 0 ? "A" : "B"));
            }
        } else if ("feature.check".equals(service)) {
            out.put("fetched", new JSONArray(fetchedFeatures));
        } else if ("pack.url.get".equals(service)) {
            JSONObject info = data.optJSONObject("info");
            if (info == null || info.optString("resName").isEmpty()) {
                return state(BAD_PARAMS, "info.resName required", null);
            }
            String url = "/ng/" + info.getString("resName") + "-" + info.optString("destVer", "latest") + ".apk";
            out.put("url", "http://" + host + url).put("httpsUrl", "https://" + host + url)
                    .put("updType", data.optInt("isAll"));
        } else {
            return state(BAD_PARAMS, "unknown service " + service, null);
        }
        return state(OK, "ok", out);
    }

    private static boolean isAdult(String prcId) {
        return Integer.parseInt(prcId.substring(6, 10)) + 18 <= java.time.Year.now().getValue();
    }

    private static JSONObject state(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("state", new JSONObject().put("code", code).put("msg", msg))
                .put("data", data != null ? data : new JSONObject());
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
