package cn.uc.gamesdk.lib.network;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.task.CancelableTask;
import cn.uc.gamesdk.lib.task.NetworkTaskPool;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.json.JsonUtil;

import org.json.JSONObject;

/**
 * 网络请求接口对调用细节的封装.
 * <p/>
 * 请求的业务Service和参数都在此指定.
 * <p/>
 * 调用流程归纳为3步:
 * 1. 设置 service. 使用静态方法 thisService()
 * 2. 设置参数. 使用方法 sid() 和 jsonParams()
 * 3. 发起请求. 方法 asyncPost(), 等.
 */
@Deprecated
public class SdkRequest extends CancelableTask {

    /**
     * 请求参数"sid"名称, 如需要替换从持久对象中取的旧值, 直接调用 jsonParams() 更新同名key即可.
     */
    private static final String SID_KEY = "sid";

    /**
     * Read once when the class loads. If it is null then, sid() never adds the persisted sid.
     */
    private static final Context context = Dispatcher.getInstance().getPluginContext();

    /**
     * 业务Service名称
     */
    private String service;

    private IJSONObject data;
    /**
     * 请求参数Json对象
     */
    private JSONObject json;
    private Listener listener;
    private SdkHttpWorker worker;
    /**
     * Volatile because cancel() runs on a different thread from Run().
     */
    private volatile boolean cancelled = false;

    /**
     * 服务返回的响应.
     */
    private SdkResponse response;

    /**
     * Request 对象的回调接口. 区分返回结果在UI线程上执行或工作线程.
     */
    public static interface Listener {
        /**
         * 请求失败时的回调.
         *
         * @param errCode
         *            错误码
         * @param errMsg
         *            错误信息
         * @param json
         *            服务返回的数据, 可能为空对象.
         */
        void onFailed(int errCode, String errMsg, JSONObject json);

        /**
         * 请求成功时的回调.
         *
         * @param json
         *            服务返回的数据, 可能为空对象
         */
        void onSuccess(JSONObject json);
    }

    // -----------------------------------------------------------------------------------------

    /**
     * 指定UI线程上操作的Listener接口. 如果请求在UI线程调用(如: 未通过 asyncPost() 而是直接run()), 则回调在UI线程
     * 否则回调post到UI线程上执行.
     */
    public interface UIListener extends Listener {

    }


    // -----------------------------------------------------------------------------------------

    private SdkRequest(String service) {
        this.service = service;
    }

    /**
     * 生成请求的入口. 请求业务类型由service参数指定.
     *
     * @param service
     *        SdkServer的接口类型
     * @return SdkRequest请求对象
     */
    public static SdkRequest thisService(String service) {
        Check.d(!TextUtils.isEmpty(service));
        return new SdkRequest(service);
    }

    /**
     * 构造并初始化json对象.
     */
    private void ensureJson() {
        if (json == null) {
            json = new JSONObject();
        }
    }

    /**
     * 修改service. 若已在静态方法中设置, 这里不必再次调用
     *
     * @param service
     *        sdkserver的接口类型
     * @return SdkRequest请求对象
     */
    public SdkRequest service(String service) {
        Check.d(!TextUtils.isEmpty(service), "service不能为空");
        this.service = service;
        return this;
    }

    /**
     * 默认使用的的持久sid数据作为请求参数.
     *
     * @return 返回当前被修改的对象自身, 支持链式调用
     */
    public SdkRequest sid() {
        // With no context, no sid is added and the request still goes out without it.
        if (null == context) {
            Check.d(false, "Context为null，必须调用to方法生成SdkRequest对象.");
        } else {
            String sid = PersistedObjs.getInstance().getString(context,
                    R.string.PERSIST_KEY_SID);
            ensureJson();
            JsonUtil.safePut(json, SID_KEY, sid);
        }
        return this;
    }

    /**
     * 设置SessionId作为请求参数.
     *
     * @param sid
     *            sid值
     * @return 返回当前被修改的对象自身, 支持链式调用
     */
    public SdkRequest sid(String sid) {
        ensureJson();
        JsonUtil.safePut(json, SID_KEY, sid);
        return this;
    }

    /**
     * 追加参数到请求中. 如果需要把存储的sid加入请求参数, 调用 sid().
     *
     * @param params
     *            Json对象构造的参数.
     * @return 返回当前被修改的对象自身, 支持链式调用
     * @see {@link cn.uc.gamesdk.lib.network.SdkRequest#sid()},
     *      {@link cn.uc.gamesdk.lib.network.SdkRequest#json(org.json.JSONObject)}
     */
    public SdkRequest jsonParams(Object... params) {
        ensureJson();
        JsonUtil.safePut(json, params);
        return this;
    }

    /**
     * 设置请求参数为传入的json对象.
     *
     * @param value
     *            请求的Json参数.
     * @return 返回当前被修改的对象自身, 支持链式调用
     * @see {@link cn.uc.gamesdk.lib.network.SdkRequest#sid()},
     *      {@link cn.uc.gamesdk.lib.network.SdkRequest#jsonParams(Object...)}
     */
    public SdkRequest json(JSONObject value) {
        // A null value keeps the previous json.
        if (value == null) {
            Check.d(false, "参数不能为null.");
        } else {
            json = value;
        }
        return this;
    }

    /**
     * 请求参数.
     * @param obj IJSONObject
     * @return SdkRequest
     */
    public SdkRequest IJSONObject(IJSONObject obj) {
        // Used only while json is null. Any sid(), jsonParams() or json() call makes buildParam
        // ignore it.
        data = obj;
        return this;
    }

    /**
     * 启动同步请求. service 调用前不能为空
     *
     * @param listener
     *            回调接口. 区分UI线程/工作线程.
     * @return 服务返回的响应
     * @see cn.uc.gamesdk.lib.network.SdkResponse
     */
    public SdkResponse syncPost(Listener listener) {
        if (TextUtils.isEmpty(service)) {
            // Throws an Error on the caller's thread. asyncPost only reports through Check.d and
            // submits nothing.
            throw new IllegalAccessError("你必须先调用service方法.");
        } else {
            this.listener = listener;
            // Runs on the calling thread. Callbacks to a non-UI listener happen before this
            // returns.
            Run();
            return response;
        }
    }


    /**
     * 启动异步请求. service 调用前不能为空
     *
     * @param listener
     *            回调接口. 区分UI线程/工作线程.
     * @return 返回当前被修改的对象自身, 支持链式调用
     * @see cn.uc.gamesdk.lib.network.SdkResponse
     */
    public SdkRequest asyncPost(Listener listener) {
        if (TextUtils.isEmpty(service)) {
            Check.d(false, "你必须先调用service方法.");
        } else {
            this.listener = listener;

            NetworkTaskPool.submit(this);
        }
        return this;
    }

    @Override
    public void cancel() {
        // Set before aborting the worker so that Run(), once syncPostForInstance returns, replaces
        // the response with -11.
        cancelled = true;
        if (worker != null) {
            //终止当前请求
            worker.cancel();
            worker = null;
        }
        super.cancel();
    }

    private IJSONObject buildParam() {
        final IJSONObject param;
        if (json == null) {
            param = data;
        } else {
            param = new IJSONObject() {
                @Override
                public JSONObject toJsonObject() {
                    // Returns the field as it is when toJsonObject() is called, not a copy taken
                    // when the wrapper was built.
                    return json;
                }
            };
        }
        return param;
    }

    /**
     * 内部执行请求的方法.
     */
    @Override
    public void Run() {
        IJSONObject param = buildParam();

        // cancelled is reset only when a new worker is created here.
        if(worker == null) {
            worker = SdkHttpWorker.newSdkHttpWorker();
            cancelled = false;
        }

        // Local copy because cancel() may set the field to null from another thread during the
        // request.
        SdkHttpWorker activeWorker = worker;
        if (activeWorker != null) {

            response = activeWorker
                    .syncPostForInstance(service, param, CommonConst.CLIENT_PARAM_KEY_VE);
            // Cancellation overrides any response, success included.
            if (cancelled) {
                response = SdkResponse.getErrorReponse(
                        -11, "取消操作");
            }

            if (listener != null) {

                // response is never null here, because syncPostInternal always returns a response.
                if (response.isSuccess()) {
                    final JSONObject json = response.getDataJson();
                    notifySuccess(json);
                } else {
                    final int errCode = response.getCode();
                    final String errMsg = response.getMsg();
                    final JSONObject json = response.getDataJson();
                    notifyFailure(errCode, errMsg, json);
                }
            }

            // Cleared so the next Run() builds a new worker; this one's connection was set to null
            // after its request.
            worker = null;
        }

    }

    // ---------------------------------------------------------------------------------------------------------------------------------

    /**
     * 触发成功回调.
     *
     * @param json
     *        回调参数, 事先存取好, 才能支持在UI线程中回调.
     */
    private void notifySuccess(final JSONObject json) {
        Check.d(listener != null);
        // On UIListener, and Not on UI thread -> Then post!
        if (listener instanceof UIListener && !UIHandler.nowOn()) {
            UIHandler.post(new Runnable() {

                @Override
                public void run() {
                    listener.onSuccess(json);
                }

            });

        } else {
            listener.onSuccess(json);
        }
    }

    /**
     * 触发失败回调
     *
     * @param errCode
     *        错误码
     * @param errMsg
     *        错误信息
     * @param responseJson
     *        服务返回的data JSONObject, 没有则为null
     */
    private void notifyFailure(final int errCode, final String errMsg, final JSONObject responseJson) {
        Check.d(listener != null);
        // On UIListener, and Not on UI thread -> Then post!
        if (listener instanceof UIListener && !UIHandler.nowOn()) {
            UIHandler.post(new Runnable() {

                @Override
                public void run() {
                    listener.onFailed(errCode, errMsg, responseJson);
                }

            });

        } else {
            listener.onFailed(errCode, errMsg, responseJson);
        }
    }
}
