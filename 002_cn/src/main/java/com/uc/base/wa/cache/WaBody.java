/*
 * A log record container holding a key/value body, a WaTmpBody, a token and session values.
 * getBody and getTmpBody create their objects on first use. isBodyInited, isTmpBodyInited, isEmpty
 * and getLogString read the fields directly, so checking or logging never allocates them.
 */
package com.uc.base.wa.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 保存的数据： 1. body，用于存放日志数据value的集合 2. tmpBody
 */


public class WaBody {
    private HashMap<String, String> body;
    private WaTmpBody tmpBody;
    private boolean pesudoKeyMode = false;

    private String token;

    private HashMap<String, String> sessionValue;

    public void setPesudoKeyMode(boolean mode) {
        pesudoKeyMode = mode;
    }

    public boolean isPesudoKeyMode() {
        return pesudoKeyMode;
    }

    public HashMap<String, String> getBody() {
        if (null == body) {
            body = new HashMap<String, String>();
        }
        return body;
    }

    public WaTmpBody getTmpBody() {
        if (null == tmpBody) {
            tmpBody = new WaTmpBody();
        }
        return tmpBody;
    }

    public boolean isBodyInited() {
        return body != null;
    }

    public boolean isTmpBodyInited() {
        return tmpBody != null;
    }

    /**
     * dbId and seq are not used. The output is like " <body>k1=v1`k2=v2` <hold>…", and each
     * section is left out when its field is null; key order follows HashMap iteration, so it is
     * unspecified.
     */
    public String getLogString(long dbId, String seq) {
        StringBuilder bodySb = new StringBuilder();
        if (body != null) {
            Set<Map.Entry<String, String>> set = body.entrySet();
            for (Map.Entry<?, ?> entry : set) {
                bodySb.append(entry.getKey()).append("=").append(entry.getValue()).append("`");
            }
        }
        return (body == null ? "" : " <body>" + bodySb.toString())
                + (tmpBody == null ? "" : " <hold>" + tmpBody.toString());
    }

    /**
     * A part counts as empty when it was never created or has no entries, so a fresh instance is
     * empty.
     */
    public boolean isEmpty() {
        return (body == null || body.isEmpty()) && (tmpBody == null || tmpBody.isEmpty());
    }

    public void setToken(String token) {
        this.token = token;
    }

    // 已设置的token优先，否则从body中按key取值
    public String getToken(String key) {
        if (token != null) {
            return token;
        } else if (body != null) {
            // This gives null when the body lacks the key.
            return WaBody.this.body.get(key);
        }
        return null;
    }

    public void setSessionValue(HashMap<String, String> sessionValue) {
        this.sessionValue = sessionValue;
    }

    public HashMap<String, String> getSessionValue() {
        return sessionValue;
    }
}
