package com.galvafen.sdk.model.bean;

/**
 * The "data" of the SDK server's token answer, filled by fastjson.
 */
public class AccessToken {
    private String token;
    private String openid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
