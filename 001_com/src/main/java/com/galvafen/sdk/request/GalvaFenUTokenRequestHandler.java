/*
 * Makes a blocking POST to oauth/token carrying sid plus every base device and channel field,
 * unsigned. It returns whatever the HTTP layer gives back, cast to String, and failures reach the
 * caller as the thrown Throwable.
 */
package com.galvafen.sdk.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过sid获取token
 *
 */

public class GalvaFenUTokenRequestHandler extends RequestDataHandler<String> {


    @Override
    protected Map<String, String> buildParams() {
        return null;
    }

    @Override
    protected boolean enableSign() {
        return false;
    }

    @Override
    protected String getService() {
        return "oauth/token";
    }

    @Override
    protected boolean isBuildBaseParam() {
        return true;
    }

    public String load(String sid) throws Throwable {
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        return super.postSync(super.getCUrl(), params);
    }
}
