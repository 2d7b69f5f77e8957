/*
 * Turns an OkHttp result into calls on a RequestCallback. A transport failure becomes
 * fail(NOT_NETWORK) with a fixed message. A response body is parsed as a JSON envelope whose
 * status, message and data fields decide between assembly and fail.
 */
package com.galvafen.sdk.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.GalvaFenCallback;
import com.galvafen.sdk.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OkRequestDataCallback extends RequestDataCallback implements Callback {

    public OkRequestDataCallback(GalvaFenCallback.RequestCallback callback) {
        super(callback);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fail(NOT_NETWORK, "网络异常");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {
            // The whole body is read once as text; a body that is not a JSON object throws and
            // ends in fail(UNKNOWN, ...).
            String result = response.body().string();
            LogUtil.d("result===" + result);
            JSONObject object = JSON.parseObject(result);
            Object dataObject = object.get("data");

            // getInteger returns an Integer, so a body without status throws NullPointerException
            // on unboxing, which the generic catch reports as UNKNOWN (104).
            int code = object.getInteger("status");
            String errorMsg = object.getString("message");

            // Success needs status 200 and data present; a null data field fails with code 200.
            // Otherwise data goes to assembly as a fastjson JSONObject, a JSONArray or the raw
            // value such as a string or number, always with an empty message.
            if (CODE_SUCCESS == code) {
                if (dataObject == null) {
                    fail(code, "data is null!!!");
                } else if (dataObject instanceof JSONObject) {
                    assembly(object.getJSONObject("data"), "");
                } else if (dataObject instanceof JSONArray) {
                    assembly(object.getJSONArray("data"), "");
                } else {
                    assembly(dataObject, "");
                }
            } else {
                // The server's message is passed on as-is and may be null.
                fail(code, errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fail(UNKNOWN, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            fail(UNKNOWN, e.getMessage());
        }
    }
}
