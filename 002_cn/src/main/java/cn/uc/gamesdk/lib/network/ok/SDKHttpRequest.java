/*
 * Sends one request to sdkserver over OkHttp. The data object is serialized with the @Expose-only
 * Gson, wrapped in RequestParams and encrypted by NetworkSecurity before posting. The reply is
 * decrypted and parsed into an SdkResponse. The request is built with thisService(s).jsonData(o),
 * and post() then blocks the calling thread. cancel() from another thread aborts the stored call.
 */
package cn.uc.gamesdk.lib.network.ok;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.SdkResponse;
import cn.uc.gamesdk.lib.network.SdkServerUrl;
import cn.uc.gamesdk.lib.network.params.RequestParams;
import cn.uc.gamesdk.lib.network.protocol.NetworkSecurity;
import cn.uc.gamesdk.lib.okhttp3.Call;
import cn.uc.gamesdk.lib.okhttp3.MediaType;
import cn.uc.gamesdk.lib.okhttp3.Request;
import cn.uc.gamesdk.lib.okhttp3.RequestBody;

/**
 * 经OkHttp发出的sdkserver请求, 数据由NetworkSecurity加密: thisService(s).jsonData(o).post().
 */
public class SDKHttpRequest {
    private static final String TAG = "SDKHttpRequest";
    private static final MediaType JSON = MediaType.parse("application/json");
    private final String service;
    private Object jsonData;
    private volatile Call call;

    private SDKHttpRequest(String service) {
        this.service = service;
    }

    public static SDKHttpRequest thisService(String service) {
        return new SDKHttpRequest(service);
    }

    /** 请求数据, 按Gson(@Expose字段)序列化. */
    public SDKHttpRequest jsonData(Object jsonData) {
        this.jsonData = jsonData;
        return this;
    }

    /** 同步请求, 失败时返回错误应答, 不返回null. */
    public Response post() {
        SdkResponse rsp;
        try {
            // The mve field is filled with the SDK version constant.
            RequestParams params = new RequestParams(service, CommonConst.CLIENT_PARAM_KEY_VE);
            // Data that does not serialize to a JSON object or array is dropped by setDataJsonStr,
            // so the request goes out without data.
            params.setDataJsonStr(GsonUtil.gson().toJson(jsonData));
            NetworkSecurity security = new NetworkSecurity();
            byte[] body = security.encrypt(params.toString().getBytes());
            Request request = new Request.Builder().url(SdkServerUrl.getUrl(service))
                    .post(RequestBody.create(JSON, body)).build();
            // Each post builds a client with a 10-second connect timeout and a 30-second read
            // timeout.
            call = OkHttpClientCreator.create(10000, 30000).newCall(request);
            // The HTTP status is not checked: any reply body goes on to decrypt and parse, where
            // an unreadable body ends as NO_CORRECT_JSON or as an exception caught below.
            byte[] reply = call.execute().body().bytes();
            rsp = new SdkResponse(service, new String(security.decrypt(reply)));
        } catch (Exception e) {
            UCLog.warn(TAG, "post", "service=" + service + ",errorMsg=" + e.getMessage());
            // A cancelled call reports -11 with an empty message; other failures get -5 or -3,
            // depending on the network.
            rsp = call != null && call.isCanceled() ? SdkResponse.getErrorReponse(-11, "")
                    : SdkResponse.getErrorReponseWithService(service);
        }
        return new Response(rsp);
    }

    public void cancel() {
        // Before post has created its call there is nothing to cancel, so this does nothing.
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
