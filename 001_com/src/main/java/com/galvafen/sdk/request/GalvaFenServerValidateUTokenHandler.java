/*
 * Asks the user/verifyAccount service on the API host to check a login token. load sends the token
 * as the only field, signed but without the base device and channel fields, and the answer arrives
 * asynchronously through callback.
 */
package com.galvafen.sdk.request;

import com.galvafen.sdk.common.GalvaFenCallback;

import java.util.HashMap;
import java.util.Map;

public class GalvaFenServerValidateUTokenHandler extends RequestDataHandler {

    @Override
    protected Map<String, String> buildParams() {
        return null;
    }

    @Override
    protected boolean enableSign() {
        return true;
    }

    @Override
    protected String getService() {
        return "user/verifyAccount";
    }

    @Override
    protected boolean isBuildBaseParam() {
        return false;
    }


    /**
     * @param token    登录成功之后的token标识
     * @param callback
     */
    public void load(String token, GalvaFenCallback.RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        // With this single field, the signed string is "token=" plus the token, followed directly
        // by the secret.
        params.put("token", token);
        super.post(super.getCUrl(), params, callback);
    }
}
