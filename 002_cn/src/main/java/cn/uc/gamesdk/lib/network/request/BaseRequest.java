/*
 * Base for typed sdkserver requests. A subclass sets mServices, fills parameters with put and may
 * override checkParams. syncPost then sends these parameters as the request data through
 * SdkHttpWorker, blocking until the reply comes back.
 */
package cn.uc.gamesdk.lib.network.request;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.lib.network.SdkHttpWorker;
import cn.uc.gamesdk.lib.network.SdkResponse;
import cn.uc.gamesdk.utils.json.JsonUtil;

import org.json.JSONObject;

/**
 * sdkserver请求对象: 子类设置service和参数, syncPost()校验参数后发出请求.
 */
public class BaseRequest implements IJSONObject {
    /** 参数错误 */
    public static final int ERR_PARAMS = 10;
    protected final String CLASS_NAME = getClass().getSimpleName();
    protected String mServices;
    private final JSONObject params = new JSONObject();

    public void put(String key, Object value) {
        JsonUtil.safePut(params, key, value);
    }

    public Object get(String key) {
        return params.opt(key);
    }

    /** 发送前的参数校验, 默认通过. */
    protected boolean checkParams() {
        return true;
    }

    @Override
    public JSONObject toJsonObject() {
        return params;
    }

    public SdkResponse syncPost() {
        // A failed check returns code 10 locally and nothing is sent.
        if (!checkParams()) {
            return SdkResponse.getErrorReponse(ERR_PARAMS, "请求参数错误");
        }
        // mServices must already be set by the subclass when this runs.
        return SdkHttpWorker.syncPost(mServices, this, CommonConst.CLIENT_PARAM_KEY_VE);
    }
}
