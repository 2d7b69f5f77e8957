/*
 * Implements IHttp with String results over one shared OkHttpClient. Every call turns the params
 * map into form fields, then the private build method either sends them as the body or, for GET,
 * moves them into the URL query. Sync methods block on execute and return the raw body text; async
 * ones enqueue the call with an OkRequestDataCallback wrapping the caller's callback and hand back
 * an OkCancelabel around the Call.
 */
package com.galvafen.sdk.http;

import com.galvafen.sdk.common.OkCancelabel;
import com.galvafen.sdk.common.GalvaFenCallback;
import com.galvafen.sdk.request.OkRequestDataCallback;

import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManager implements IHttp<String> {

    /**
     * Assigned in the private constructor, so it is non-null only once getInstance has run.
     */
    private static OkHttpClient HTTP = null;
    private static OkHttpManager instance = null;
    private static final Object lock = new Object();

    private OkHttpManager(){
        HTTP = new OkHttpClient();
    }

    public static OkHttpManager getInstance(){
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from each building a manager.
        if (instance == null) {
            synchronized (lock) {
                if(instance == null){
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }


    @Override
    public String getSync(String url, Map params) throws Throwable {
        return requestSync(url, HttpMethod.GET, params);
    }

    @Override
    public String requestSync(String url, HttpMethod method,Map params) throws Throwable {
        FormBody.Builder builder = new FormBody.Builder();
        // Keys and non-null values are cast to String, so the map must hold Strings only; a null
        // value is sent as an empty field.
        Iterator iiter = params.entrySet().iterator();

        while(iiter.hasNext()) {
            Map.Entry entry = (Map.Entry)iiter.next();
            builder.add((String)entry.getKey(), entry.getValue() == null ? "" : (String)entry.getValue());
        }

        FormBody body = builder.build();
        Request request = build(url, method, body);

        // Runs on the calling thread and returns the body text whatever the HTTP status, so an
        // error page comes back as an ordinary result.
        Response response = HTTP.newCall(request).execute();
        return response.body().string();
    }

    /**
     * 限制参数是为String类型
     */
    @Override
    public GalvaFenCallback.Cancelable get(String url, Map params, GalvaFenCallback.RequestCallback<String> callback) {
        return request(url, HttpMethod.GET, params, callback);
    }

    @Override
    public String postSync(String url, Map params) throws Throwable {
        return requestSync(url,HttpMethod.POST,params);
    }

    @Override
    public GalvaFenCallback.Cancelable post(String url, Map params, GalvaFenCallback.RequestCallback<String> callback) {
        return request(url, HttpMethod.POST, params, callback);
    }

    @Override
    public GalvaFenCallback.Cancelable request(String url, HttpMethod method, Map params, GalvaFenCallback.RequestCallback<String> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        Iterator iiter = params.entrySet().iterator();

        while(iiter.hasNext()) {
            Map.Entry entry = (Map.Entry)iiter.next();
            builder.add((String)entry.getKey(), entry.getValue() == null ? "" : (String)entry.getValue());
        }

        FormBody body = builder.build();
        Request request = build(url, method, body);

        Call call = HTTP.newCall(request);
        // Returns right after enqueueing; the outcome reaches the caller's callback only through
        // OkRequestDataCallback.
        call.enqueue(new OkRequestDataCallback(callback));

        return new OkCancelabel(call);
    }

    /** A GET carries the fields in its query, as OkHttp takes no body on a GET. */
    private static Request build(String url, HttpMethod method, FormBody body) {
        // Any method other than GET, such as POST, sends the form as the body, with the enum's
        // toString used as the HTTP verb.
        if (method != HttpMethod.GET) {
            return new Request.Builder().url(url).method(method.toString(), body).build();
        }
        // HttpUrl.get keeps any query already in the URL and addQueryParameter encodes names and
        // values, so a GET with {k="a b"} ends in ?k=a%20b.
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (int i = 0; i < body.size(); i++) {
            query.addQueryParameter(body.name(i), body.value(i));
        }
        return new Request.Builder().url(query.build()).get().build();
    }

}
