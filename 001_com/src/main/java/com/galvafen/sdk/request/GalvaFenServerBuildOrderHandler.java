/*
 * Requests an order id from the pay/getOrderID service on the API host. load posts the caller's
 * map, adding sign and sign_type but none of the base device and channel fields; an empty map
 * cannot be signed.
 */
package com.galvafen.sdk.request;

import com.galvafen.sdk.common.GalvaFenCallback;

import java.util.Map;

public class GalvaFenServerBuildOrderHandler extends RequestDataHandler {


    @Override
    protected String getService() {
        return "pay/getOrderID";
    }

    @Override
    protected Map<String, String> buildParams() {
        return null;
    }

    @Override
    protected boolean enableSign() {
        return true;
    }

    @Override
    protected boolean isBuildBaseParam() {
        return false;
    }


    public void load(Map params, GalvaFenCallback.RequestCallback callback) {
        super.post(super.getCUrl(), params, callback);
    }
}
