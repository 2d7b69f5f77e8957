/*
 * OkHttp callback that unwraps the server's JSON envelope and hands the outcome to the subclass's
 * onSuccess or onFail. onResponse parses the body into HttpResponse, treats status 200 as success
 * and converts its data into the class given as the subclass's generic argument. Other statuses,
 * parse errors, empty bodies and transport failures become onFail calls. Both outcomes pass
 * through resultSuccess or resultFail, which switch to the UI thread only when callbackOnUI has
 * set an Activity; HttpUtil reads the base-param and sign flags, both true by default.
 */
package com.galvafen.sdk.http2;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class HttpRequestCallback<T> implements Callback{

    private Map params;

    private Activity mActivity;

    private boolean isBaseParam = true;

    private boolean isSign      = true;


    /**
     * 获取父类参数的泛型类型
     */
    public static Class<Object> getSuperClassGenricType(Class clazz, int index) {
        // Reads the generic superclass of the runtime class, so new
        // HttpRequestCallback<UserInfo>(){...} gives UserInfo at index 0; a raw subclass, an
        // out-of-range index or a generic argument such as List<X> gives Object.class.
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        } else {
            Type[] params = ((ParameterizedType)genType).getActualTypeArguments();
            if (index < params.length && index >= 0) {
                return !(params[index] instanceof Class) ? Object.class : (Class)params[index];
            } else {
                return Object.class;
            }
        }
    }

    /**
     * 设置在主线程回调
     */
    public HttpRequestCallback callbackOnUI(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        resultFail(HttpConstant.UNKNOWN, e.getMessage() );
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException
    {
        String result = response.body().string();
        LogUtil.d("http result:" + result);
        if(!TextUtils.isEmpty(result))
        {
            T data;
            try
            {
                com.galvafen.sdk.http2.HttpResponse resp = JSON.parseObject(result, com.galvafen.sdk.http2.HttpResponse.class);
                if (resp.getStatus() == HttpConstant.CODE_SUCCESS) {
                    String simpleName = getSuperclassTypeParameter().getSimpleName();
                    // When T is String the data field is handed over as is instead of being parsed
                    // as JSON a second time.
                    if(simpleName.equals(String.class.getSimpleName())){
                        data = (T) resp.getData();
                    }else{
                        // Otherwise the data text is parsed into the class that
                        // getSuperclassTypeParameter finds.
                        data = JSON.parseObject(resp.getData(), getSuperclassTypeParameter());
                    }
                }else{
                    resultFail(resp.getStatus(), resp.getMessage());
                    return;
                }
            }
            catch (Exception e)
            {
                // Any exception while parsing the envelope or converting its data is reported as
                // REQUEST_PARSE_EXCEPTION.
                e.printStackTrace();
                resultFail(HttpConstant.REQUEST_PARSE_EXCEPTION, "解析异常");
                return;
            }
            // Called outside the try, so an exception thrown by onSuccess is not taken for a parse
            // error and reported again through onFail.
            resultSuccess(data);
        }
        else {
            resultFail(HttpConstant.REQUEST_RESPONSE_EXCEPTION, "无响应");
        }
    }

    public abstract void onFail(int code, String message);

    public abstract void onSuccess(T data);


    public final void resultFail(final int code, final String message){
        // Without an Activity both callbacks run on the thread that delivered the response, a
        // background thread for enqueued OkHttp calls, so UI work needs callbackOnUI.
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFail(code, message);
                }
            });
        }else{
            onFail(code, message);
        }
    }

    public final void resultSuccess(final T data){
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSuccess(data);
                }
            });
        }else{
            onSuccess(data);
        }
    }


    public Map getRequestParams() {
        return params;
    }

    public void setRequestParams(Map params) {
        this.params = params;
    }

    public Class<T> getSuperclassTypeParameter() {
        // Uses getClass(), so the answer depends on the concrete subclass, not on the declared
        // type of the variable.
        return (Class<T>) getSuperClassGenricType(getClass(), 0);
    }


    /**
     * Read by HttpUtil.httpGet and httpPost: false skips appendBaseParams, and setSign(false)
     * likewise skips sorting and signing.
     */
    public HttpRequestCallback setBaseParam(boolean baseParam) {
        isBaseParam = baseParam;
        return this;
    }

    protected boolean isBaseParam() {
        return isBaseParam;
    }

    protected boolean isSign() {
        return isSign;
    }

    public HttpRequestCallback setSign(boolean sign) {
        isSign = sign;
        return this;
    }
}
