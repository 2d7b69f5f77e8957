/*
 * Sends a request body to the SDK server as an encrypted POST and turns the reply into an
 * SdkResponse. The static syncPost overloads and the instance methods build a RequestParams string
 * and pass it to syncPostInternal. syncPostInternal resolves the url and calls postOnce. If the
 * first attempt returns code -4 or -5, it retries through postWithTenraiRetry, which swaps the
 * host for addresses from the shared Tenrai DomainElement. postOnce wraps encryptBody, the
 * worker's HttpConnection and decryptResponse. It sorts failures by the HTTP response code and the
 * raw reply text, and may resend once. Workers come from a swappable static Factory, and cancel()
 * acts on whichever connection the worker holds at that moment.
 */
package cn.uc.gamesdk.lib.network;

import android.text.TextUtils;
import android.util.Pair;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.callback.UniversalCallback;
import cn.uc.gamesdk.lib.data.IJSONArray;
import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.lib.log.DebugLog;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStat;
import cn.uc.gamesdk.lib.network.params.RequestParams;
import cn.uc.gamesdk.lib.network.tenrai.DomainElement;
import cn.uc.gamesdk.lib.network.tenrai.Tenrai;
import cn.uc.gamesdk.lib.network.tenrai.TenraiConfig;
import cn.uc.gamesdk.lib.security.cipher.AESCipher;
import cn.uc.gamesdk.lib.security.cipher.RSACipher;
import cn.uc.gamesdk.utils.json.JsonUtil;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 实现Http数据post操作的实体类.
 */
@Deprecated
public class SdkHttpWorker {
    private static final String LOG_TAG = "SdkHttpWorker";

    /**
     * The initial factory builds a plain SdkHttpWorker; every static syncPost and asyncPost path
     * obtains its worker through whatever factory is installed here.
     */
    private static Factory defaultFactory = new Factory() {
        @Override
        public SdkHttpWorker create() {
            return new SdkHttpWorker();
        }
    };

    /**
     * Created per worker. syncPostInternal replaces it after a request with a non-empty url, so the
     * next request gets a fresh connection and cancel() no longer reaches the finished one.
     */
    private HttpConnection connection = null;

    /**
     * Returns the factory that was installed before, so a caller that swaps in its own factory can
     * put the previous one back later; the swap itself is not synchronized.
     */
    public static Factory setFactory(Factory factory) {

        Factory ret = defaultFactory;
        defaultFactory = factory;
        return ret;
    }

    public static SdkHttpWorker newSdkHttpWorker() {
        return defaultFactory.create();
    }

    /**
     * Each worker starts with its own HttpConnection, which postOnce uses for every send made
     * during a request.
     */
    public SdkHttpWorker() {
        connection = new HttpConnection();
    }

    /**
     * 同步请求封装的方法.
     * 会自动拼装成sdkserver需要的json数据格式, 自动对参数进行加密
     *
     * @param url
     *            sdk server地址，为null时会根据传入的service自动获取url
     *            如果url为IP地址，则请求超时后不再改用IP方式重试
     * @param service
     *            sdk server service参数的值,用来指定请求的业务类型. 不能为null或空串
     * @param data
     *            请求数据,通过IJSONObject类进行了封装. 可以为null
     * @param isAddExInfo
     *            请求参数中是否增加 "exInfo" 字段
     * @param mve 请求参数中的mve值.
     */
    public static SdkResponse syncPost(
            String url, String service, IJSONObject data, boolean isAddExInfo, String mve) {
        // Only this overload passes isAddExInfo to RequestParams; the others use the two-argument
        // constructor.
        RequestParams params = new RequestParams(service, isAddExInfo, mve);
        params.setData(data);
        SdkHttpWorker sdkHttpWorker = newSdkHttpWorker();
        return sdkHttpWorker.syncPostInternal(url, params.toString(), service);
    }

    /**
     * 同步请求封装的方法
     * 支持单对象或数组作为参数的请求
     *
     * @param url
     *        sdk server地址，为null时会根据传入的service自动获取url
     *        如果url为IP地址，则请求超时后不再改用IP方式重试
     * @param service
     *        sdk server service参数的值,用来指定请求的业务类型. 不能为null或空串
     * @param data
     *        请求数据. 可以为null
     * @param mve 请求参数中的mve值.
     */
    public static SdkResponse syncPost(
            String url, String service, Object data, String mve) {
        RequestParams params = new RequestParams(service, mve);
        // Anything that is neither an IJSONObject nor an IJSONArray, null included, leaves the
        // params without data, and the request is still sent.
        if (data instanceof IJSONObject) {
            params.setData((IJSONObject) data);
        } else if (data instanceof IJSONArray) {
            params.setDataArray((IJSONArray) data);
        }
        SdkHttpWorker sdkHttpWorker = newSdkHttpWorker();
        return sdkHttpWorker.syncPostInternal(url, params.toString(), service);
    }

    /**
     * 同步请求封装的方法.
     * 会自动拼装成sdkserver需要的json数据格式, 自动对参数进行加密
     *
     * @param service
     *            sdk server service参数的值,用来指定请求的业务类型. 不能为null或空串
     * @param data
     *            请求数据,通过IJSONObject类进行了封装. 可以为null
     * @param mve 请求参数中的mve值.
     */
    public static SdkResponse syncPost(String service, IJSONObject data, String mve) {
        RequestParams params = new RequestParams(service, mve);
        params.setData(data);
        SdkHttpWorker sdkHttpWorker = newSdkHttpWorker();
        // Passing a null url makes syncPostInternal look the address up from the service name.
        return sdkHttpWorker.syncPostInternal(null, params.toString(), service);
    }

    /**
     * 同步请求封装的方法.
     * 会自动拼装成sdkserver需要的json数据格式, 自动对参数进行加密
     *
     * @param url
     *            sdk server地址，为null时会根据传入的service自动获取url
     *            如果url为IP地址，则请求超时后不再改用IP方式重试
     * @param service
     *            sdk server service参数的值,用来指定请求的业务类型. 不能为null或空串
     * @param dataJsonStr
     *            请求数据的JSON字符串. 可以为null
     * @param mve 请求参数中的mve值.
     */
    public static SdkResponse syncPost(String url, String service, String dataJsonStr, String mve) {
        RequestParams params = new RequestParams(service, mve);
        // The data goes in as a ready-made JSON string, so this overload does not build any JSON
        // object itself.
        params.setDataJsonStr(dataJsonStr);
        SdkHttpWorker sdkHttpWorker = newSdkHttpWorker();
        return sdkHttpWorker.syncPostInternal(url, params.toString(), service);
    }

    /**
     * 同步请求封装的方法.
     * 会自动拼装成sdkserver需要的json数据格式, 自动对参数进行加密
     * 
     * @param service
     *            sdk server service参数的值,用来指定请求的业务类型. 不能为null或空串
     * @param data
     *            请求数据,通过IJSONObject类进行了封装. 可以为null
     * @param mve 请求参数中的mve值.
     */
    public SdkResponse syncPostForInstance(String service, IJSONObject data, String mve) {
        // Unlike the static overloads this runs on the current worker, so a cancel() on this same
        // instance can abort it.
        RequestParams params = new RequestParams(service, mve);
        params.setData(data);
        return syncPostInternal(null, params.toString(), service);
    }

    /**
     * 同步请求封装的方法, 与 syncPostForInstance 相同.
     *
     * @param service
     *        sdk server service参数的值，用来指定请求的业务类型. 不能为null或空串
     * @param data
     *        请求数据，可以为null
     * @param mve 请求参数中的mve值.
     */
    public SdkResponse request(String service, IJSONObject data, String mve) {
        // Builds and sends exactly what syncPostForInstance does, using the same null url.
        RequestParams params = new RequestParams(service, mve);
        params.setData(data);
        return syncPostInternal(null, params.toString(), service);
    }

    /**
     * 实现Http数据post操作,实际的工作内容
     */
    protected synchronized SdkResponse syncPostInternal(
            String url, String body, String service) {
        // The method is synchronized, so a single worker sends one request at a time, and
        // postWithTenraiRetry, reached from here, takes the same lock again.
        SdkResponse rsp;

        // SdkServerUrl may also return an empty value, which the following check turns into an
        // error response without sending anything.
        if (StringUtil.isEmpty(url)) {
            url = SdkServerUrl.getUrl(service);
        }
        String logCommStr = " url=" + url + ",service=" + service;
        String logCommErrorStr = logCommStr + ",errorMsg=";
        if (StringUtil.isNullOrEmpty(url)) {
            String errorMsg = ",请求sdkserver的url为空!!! ";
            UCLog.error(LOG_TAG, "syncPostInternal", "error:" + logCommErrorStr + errorMsg, null, 2);
            rsp = SdkResponse.getErrorReponseWithService(service);
        } else {

            // 第一次通过普通方式请求
            rsp = postOnce(url, body, service, true);
            // postOnce never returns null, so this guard only matters if that contract changes.
            if (rsp != null) {
                // 超时类错误码改用IP方式重试
                switch (rsp.getCode()) {
                // Only codes -4 and -5 from the first attempt lead to the IP-based retry; every
                // other code, success included, is returned as it is.
                case -5:
                case -4:
                    // The retry runs with canRetry false, so postOnce will not resend on
                    // unreadable replies and records each attempt in the netRetrySucc or
                    // netRetryFail stats.
                    rsp = postWithTenraiRetry(url, body, service, false);
                    break;
                default:
                    break;
                }
            }

            // postWithTenraiRetry returns null when the url is already an IP address or no
            // DomainElement exists for the domain; in that case the caller gets a generic error
            // response.
            if (rsp == null) {
                rsp = SdkResponse.getErrorReponseWithService(service);
            }

            // Swapping in a new connection once a request finishes keeps a later send on this
            // worker from reusing the finished connection.
            connection = new HttpConnection();
        }

        return rsp;
    }

    /**
     * Tries alternative IP addresses for the url's domain until one answers with something other
     * than code -4 or -5, or until the retry limits are reached; it returns the last response or
     * null.
     */
    private synchronized SdkResponse postWithTenraiRetry(
            String url, String body, String service, boolean canRetry) {
        UCLog.debug(LOG_TAG, "syncPostToTenrai", "repost request via Tenrai");
        SdkResponse rsp = null;

        // 如果不是IP地址，那么将域名转成IP地址
        if (!StringUtil.isIP(url)) {
            // The domain is later used as a literal search string in the url, so every occurrence
            // of it in the url gets replaced, not just the host part.
            String domain = StringUtil.getDomain(url);
            DomainElement domainElement = Tenrai.getDomainElement(domain);
            if (domainElement != null) {
                UCLog.debug(LOG_TAG,
                            "syncPostInternal",
                            String.format("srcDomain=%s, destIP=%s", domain, domainElement
                                    .getIPList().toString()));

                // Locking the shared DomainElement makes workers that retry the same domain take
                // turns, so their poll, addFailedIP and success calls on its IP list never
                // interleave.
                synchronized (domainElement) {

                    UCLog.debug(LOG_TAG, "syncPostInternal", "开始 " + domain + " 的IP重试 ");
                    String srcUrl = url;
                    // The budget caps this call's attempts; for example, with a limit of 3 at most
                    // three IPs are tried even if the element holds more.
                    int maxRetryCount = TenraiConfig.getMaxRetryCount();
                    int currentRetryCount = 0;
                    String newUrl = null;
                    String ip = null;
                    while (true) {
                        // All three conditions must hold: this call's own count, a non-empty
                        // element, and the element's shared retry count, each checked against the
                        // same limit.
                        if (currentRetryCount < maxRetryCount && !domainElement.isEmpty()
                                && domainElement.getRetryCount() < maxRetryCount) {

                            ip = domainElement.poll();
                            // An empty IP is skipped before currentRetryCount is incremented, so
                            // it uses up none of this call's budget.
                            if (StringUtil.isEmpty(ip)) {
                                continue;
                            }
                            UCLog.debug(LOG_TAG, "syncPostInternal", "重试IP " + ip);
                            // The stat is sent only when the switch is on, and never for the log
                            // upload service itself.
                            Boolean isOpenRequestByIPLog = TenraiConfig
                                    .getSwitchFromMap("requestByIP");
                            if (isOpenRequestByIPLog && !"log.collect.sdklog".equals(service)) {
                                UCStat.statLog("st_request_by_ip");
                            }
                            currentRetryCount++;
                            // 将url的域名换成IP地址
                            newUrl = srcUrl.replace(domain, ip);
                            // The request body stays the same; only the host in the url changes.
                            rsp = postOnce(newUrl, body, service, canRetry);

                            // postOnce always returns a response, so reading its code here cannot
                            // hit null.
                            switch (rsp.getCode()) {
                            case -5:
                            case -4:

                                // 重试失败
                                UCLog.debug(LOG_TAG, "syncPostToTenrai", "失败IP:" + ip);
                                // The failed IP is recorded on the shared element before the loop
                                // moves on to the next IP.
                                domainElement.addFailedIP(ip);
                                Boolean isOpenRequestByIPFailedLog = TenraiConfig
                                        .getSwitchFromMap("requestByIPFailed");
                                if (isOpenRequestByIPFailedLog
                                        && !"log.collect.sdklog".equals(service)) {
                                    UCStat.statLog("st_request_by_ip_failed");
                                }
                                continue;

                            // Code 1 marks the IP as working, and the loop stops with this
                            // response.
                            case 1:
                                // 重试成功
                                UCLog.debug(LOG_TAG, "syncPostToTenrai", "成功IP:" + ip);
                                domainElement.success(ip);
                                break;

                            // Any other code ends the loop too, and that response is returned
                            // without the IP being marked either way.
                            default:
                                break;
                            }
                        } else {
                            // Once the limits stop further attempts, request() is called on the
                            // element, and the same limits are checked again; the loop resumes
                            // only if they now allow another attempt.
                            domainElement.request();
                            if (currentRetryCount < maxRetryCount && !domainElement.isEmpty()
                                    && domainElement.getRetryCount() < TenraiConfig.getMaxRetryCount()) {
                                continue;
                            }
                        }
                        break;
                    }

                    UCLog.debug(LOG_TAG, "syncPostInternal", "结束 " + domain + " 的IP重试 ");
                    return rsp;
                }
            }
        }
        // This null is reached only when the url was already an IP address or Tenrai has no
        // element for the domain.
        return rsp;
    }

    /**
     * Makes one encrypted POST and maps the outcome to a response; if canReTry is true it may
     * resend once to the same url with canReTry false, so at most one extra request is made.
     */
    private SdkResponse postOnce(String url, String body, String service, boolean canReTry) {
        String logCommStr = " url=" + url + ",service=" + service;
        String logCommErrorStr = logCommStr + ",errorMsg=";
        String msgContent;
        // Passwords are masked only in the log text; the unmasked body is still what gets
        // encrypted and sent.
        if (body.contains("\"password\":\"")) {
            msgContent = body.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"");
        } else {
            msgContent = body;
        }
        UCLog.debug(LOG_TAG, "parsePost", "request:" + logCommStr + ",content=" + msgContent);

        // The extra DebugLog output applies only to services whose names begin with account,
        // ngaccount, ucid or auth.
        if (service.startsWith("account") || service.startsWith("ngaccount")
                || service.startsWith("ucid") || service.startsWith("auth")) {
            DebugLog.log(DebugLog.LogLevel.DEBUG, "request:" + logCommStr + ", content="
                    + msgContent);
        }

        SdkResponse rsp = null;
        try {
            // The random key returned here must be kept, because decryptResponse needs the same
            // key and IV to read this reply.
            Pair<AESCipher.KeySpec, byte[]> postBox = encryptBody(body);

            AESCipher.KeySpec keySpec = postBox.first;
            byte[] encodedSendBytes = postBox.second;

            byte[] rspBytes = connection.getBodyStrByPost(url, encodedSendBytes);
            // The connection reports its own negative codes, which this method reads as follows:
            // -4 means the connection was dropped on the client side, and -1 means there is no
            // network.
            int responseCode = connection.getResponseCode();

            // 数据解密，解出错误码和返回信息
            Pair<Integer, String> respBox = decryptResponse(keySpec, rspBytes);

            int code = respBox.first;
            final String result = respBox.second;

            if (service.startsWith("account") || service.startsWith("ngaccount")
                    || service.startsWith("ucid") || service.startsWith("auth")) {
                DebugLog.log(DebugLog.LogLevel.DEBUG, "response:" + logCommStr
                        + ", decrypted content="
                        + (result != null
                                ? result.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"")
                                : null));
            }

            // Code -1 also results when the reply JSON has no c field, because decryptResponse
            // defaults to -1.
            if (code == -1) {
                String errorMsg = "server failed to decrypt request data";
                String content = rspBytes != null ? (new String(rspBytes)) : null;
                UCLog.error(LOG_TAG, "parsePost", (logCommErrorStr + errorMsg + ",content=" + content), null, 61);
            } else if (code > 0 && !TextUtils.isEmpty(result)) {
                String msgResultContent;
                if (result.contains("\"password\":\"")) {
                    msgResultContent = result.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"");
                } else {
                    msgResultContent = result;
                }
                UCLog.debug(LOG_TAG, "parsePost", "response:" + logCommStr + ",content=" + msgResultContent);

                // A response is built only for a positive code together with decrypted text; a
                // positive code whose decryption failed falls through to the response-code checks
                // below.
                rsp = new SdkResponse(service, result);
            } else if (responseCode == -4) {
                // 用户断开http连接
                String errorMsg = "用户主动断开HTTP连接";
                UCLog.debug(LOG_TAG, "parsePost", errorMsg);
                // A connection dropped on the client side becomes code -11 with an empty message,
                // which is not the -4 that syncPostInternal retries on.
                rsp = SdkResponse.getErrorReponse(-11, "");
            } else {
                // From here on the error log text also includes the HTTP response code.
                logCommErrorStr = logCommStr + ",responseCode=" + responseCode + ",errorMsg=";

                if (responseCode == -1) {
                    String errorMsg = "client not network";
                    String content = rspBytes != null ? (new String(rspBytes)) : null;
                    UCLog.debug(LOG_TAG, "parsePost", logCommErrorStr + errorMsg + ",content="
                            + content);
                } else {
                    String errorMsg = "response decode failed";

                    // When there are no reply bytes, rsp stays null and the generic error response
                    // is returned below.
                    if (rspBytes != null) {
                        String respStr = new String(rspBytes);
                        String responseData = respStr.toLowerCase();

                        // An HTML or XML reply, for example from a login page on a wlan network,
                        // is matched by keyword; only the wlan and authentication cases skip the
                        // retry.
                        if ((responseData.indexOf("<html") != -1)
                                || (responseData.indexOf("<?xml") != -1)) {
                            if ((responseData.indexOf("wlan") != -1)) {
                                UCLog.debug(LOG_TAG, "parsePost", logCommErrorStr + errorMsg
                                        + "，category = wlan" + "， content=" + respStr);
                            } else if (responseData.indexOf("authentication is required") != -1) {
                                UCLog.debug(LOG_TAG, "parsePost", logCommErrorStr + errorMsg
                                        + "，category = Authentication is required" + "， content="
                                        + respStr);
                            } else {
                                if (canReTry) {
                                    UCLog.debug(LOG_TAG, "parsePost", logCommErrorStr + errorMsg
                                            + ",content=" + respStr);
                                    // The nested call passes false, so it cannot resend again, and
                                    // it records the retry stat itself.
                                    rsp = postOnce(url, body, service, false);
                                } else {
                                    UCLog.error(LOG_TAG,
                                                "parsePost",
                                                logCommErrorStr + errorMsg + ",content=" + respStr,
                                                null, 61,
                                                Dispatcher.getInstance().getPackageSimpleName());
                                }
                            }
                        } else {
                            // A reply that is not markup but contains "auth" anywhere in it is
                            // only logged and never resent.
                            if (responseData.indexOf("auth") != -1) {

                                UCLog.debug(LOG_TAG, "parsePost", logCommErrorStr + errorMsg
                                        + "，category = auth" + "， content=" + respStr);
                            } else {
                                if (canReTry) {
                                    UCLog.debug(LOG_TAG, "parsePost", logCommErrorStr + errorMsg
                                            + ",content=" + respStr);
                                    rsp = postOnce(url, body, service, false);
                                } else {
                                    UCLog.error(LOG_TAG,
                                                "parsePost",
                                                logCommErrorStr + errorMsg
                                                        + ",content=" + respStr,
                                                null,
                                                61,
                                                Dispatcher.getInstance().getPackageSimpleName());
                                }
                            }

                        }

                    }
                }
            }
        } catch (ConnectTimeoutException e) {
            // Network and protocol exceptions are logged as warnings and leave rsp null; any other
            // exception is logged as an error.
            UCLog.warn(LOG_TAG, "parsePost", logCommErrorStr + e.getMessage());
        } catch (ClientProtocolException e) {
            UCLog.warn(LOG_TAG, "parsePost", logCommErrorStr + e.getMessage());
        } catch (IOException e) {
            UCLog.warn(LOG_TAG, "parsePost", logCommErrorStr + e.getMessage());
        } catch (IllegalStateException e) {
            UCLog.error(LOG_TAG, "parsePost", logCommErrorStr + e.getMessage(), e, 2,
                        Dispatcher.getInstance().getPackageSimpleName());
        } catch (Exception e) {
            UCLog.error(LOG_TAG, "parsePost", logCommErrorStr + e.getMessage(), e, 2,
                    Dispatcher.getInstance().getPackageSimpleName());
        }

        // 如果请求处理过程中没有返回任何应答，构造异常应答对象，并将内容设置为相关错误信息
        if (rsp == null) {
            // Every path out of this method returns a non-null response, which the Tenrai loop
            // depends on.
            rsp = SdkResponse.getErrorReponseWithService(service);
        }

        // Only calls made with canReTry false are counted; these are the Tenrai IP attempts and
        // the single resend from this method.
        if (!canReTry) {
            // 重试逻辑埋点
            if (rsp.isSuccess()) {
                UCStat.stat("netRetrySucc", "S", "");
            } else {
                UCStat.stat("netRetryFail", "S", "");
            }
        }

        return rsp;
    }

    /**
     * Creates a fresh AES key and IV for each request, encrypts both with the RSA public key, and
     * sends them along with the AES-encrypted body.
     */
    private Pair<AESCipher.KeySpec, byte[]> encryptBody(String body) throws Exception {
        // 生成用于数据加密的随机秘钥
        AESCipher.KeySpec keySpec = AESCipher.getInstance().randomKey();

        // 构造http body字串
        int pubKeyVer = RSACipher.getInstance().getPublicKeyVer();
        String aesKey = RSACipher.getInstance().encryptWithPublicKeyToBase64(keySpec.getKey());
        String aesIv = RSACipher.getInstance().encryptWithPublicKeyToBase64(keySpec.getIv());

        // getBytes uses the platform's default charset, and the reply text is decoded with it as
        // well.
        String bodyEncrypted = Base64.encode(AESCipher.getInstance().encrypt(body.getBytes(),
                                                                             keySpec.getKey(),
                                                                             keySpec.getIv()));
        // The fields are v for the public key version, k and i for the encrypted key and IV, and d
        // for the encrypted body; the server needs v to choose which private key to use.
        JSONObject dataJson = JsonUtil.build("v", pubKeyVer,
                                             "k", aesKey,
                                             "i", aesIv,
                                             "d", bodyEncrypted);

        String dataStr = dataJson.toString();

        byte[] postdata = dataStr.getBytes();
        Pair<AESCipher.KeySpec, byte[]> ret = Pair.create(keySpec, postdata);

        // 发送出去的最终字串
        UCLog.debug(LOG_TAG, "boxingPost", "dataJson:" + dataStr);

        return ret;
    }

    /**
     * Returns the server code together with the decrypted text; the text is null whenever parsing,
     * Base64 or AES decryption fails.
     */
    private Pair<Integer, String> decryptResponse(AESCipher.KeySpec keySpec, byte[] respBytes) {
        int code;
        String dataDecrypted;
        // If the reply cannot even be parsed, the code stays Integer.MIN_VALUE; postOnce then
        // treats it as neither -1 nor positive and goes on to check the HTTP response code.
        code = Integer.MIN_VALUE;

        try {
            String respStr = new String(respBytes);
            JSONObject respJson = JsonUtil.from(respStr);

            // A code is read before decryption, so a reply such as {"c":1,"d":"garbage"} yields
            // code 1 with null text.
            code = respJson.optInt("c", -1);
            String respData = respJson.optString("d");

            byte[] data = Base64.decode(respData);
            byte[] key = keySpec.getKey();
            byte[] iv = keySpec.getIv();

            dataDecrypted = new String(AESCipher.getInstance().decrypt(data, key, iv));

            // 收到的最终字串
            UCLog.debug(LOG_TAG, "unboxingResponse", "respStr:" + respStr);
        } catch (Exception e) {
            UCLog.warn(LOG_TAG, "unboxingResponse", e.getMessage());
            dataDecrypted = null;
        }

        return Pair.create(code, dataDecrypted);
    }

    /**
     * 终止当前请求.
     */
    public void cancel() {
        // This cancels whatever connection the worker holds right now, which after a finished
        // request is the new one created in syncPostInternal.
        if(connection != null) {
            connection.cancel();
        }
    }

    /**
     * Implementations decide which SdkHttpWorker, possibly a subclass, the static methods use.
     */
    public interface Factory {
        SdkHttpWorker create();
    }

    /**
     * 异步post请求. 自动拼装成sdkserver需要的json数据格式
     *
     * @param service
     *        访问的业务service
     * @param data
     *        请求参数
     * @param sdkListener
     *        http结果监听
     * @param mve 请求参数中的mve值.
     */
    public static void asyncPost(final String service, final IJSONObject data,
                                 final UniversalCallback<SdkResponse> sdkListener, final String mve) {
        // Each call starts its own unpooled thread, and the listener runs on that thread, not on
        // the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Because data is typed IJSONObject, this call goes to the Object overload, which
                // stores it with setData.
                SdkResponse response = SdkHttpWorker.syncPost(null, service, data, mve);
                // The callback code is always -2; success or failure has to be read from the
                // SdkResponse.
                sdkListener.callback(-2, response);
            }
        }).start();
    }
}
