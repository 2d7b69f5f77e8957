/*
 * Builds one statistics record as sorted string key/value pairs and sends it to the Dispatcher as
 * a single "key=value" string joined by backticks, plus an instant flag. Records come from a
 * per-thread LinkedPool. obtain() takes an instance and refills its common fields: time, session
 * id, ucid, version, game, channel and brand, plus any pull-up info. Chained setters add business
 * fields. send() dispatches the record, prints the explicitly added keys to logcat and recycles
 * the instance, so a record must not be touched after send(). csid, pullUpInfo and the log counter
 * are static state shared by every record.
 */
package cn.uc.gamesdk.lib.log;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.collection.LinkedPool;
import cn.uc.gamesdk.lib.collection.LinkedPoolable;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.network.SdkResponse;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.lib.sdk.model.PullUpInfo;
import cn.uc.gamesdk.lib.vm.data.remote.RemoteResponse;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * TYPE_* values occupy the two lowest decimal digits of a bizId built by formatBizId.
 */
public class StatInfo implements LinkedPoolable {
    public static final int TYPE_JUDGE = 1;
    public static final int TYPE_DISPLAY = 2;
    public static final int TYPE_CLICK = 3;
    public static final int TYPE_REMOTE = 4;
    public static final int TYPE_ACTION = 5;
    public static final int TYPE_EVENT = 6;

    /**
     * Result values written by setBizResponse: 1 on success, 0 on failure, 99 when no response
     * object was given.
     */
    public static final int RES_CODE_0 = 0;
    public static final int RES_CODE_1 = 1;
    public static final int RES_CODE_99 = 99;

    public static final String KEY_TIME = "time";
    public static final String KEY_CSID = "csid";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_UCID = "ucid";
    public static final String KEY_CVE = "cve";
    public static final String KEY_SI = "si";
    public static final String KEY_GAME_ID = "gameid";
    public static final String KEY_CHANNEL_ID = "channelid";
    public static final String KEY_BRAND_ID = "brandId";
    public static final String KEY_UTDID = "utdid";

    public static final String KEY_BIZ_ID = "bizId";
    public static final String KEY_BIZ_TYPE = "bizType";
    public static final String KEY_BIZ_RESULT = "bizResult";
    public static final String KEY_BIZ_RESP_CODE = "bizRespCode";

    private static final String logTag = "newStatForPM";
    /**
     * Separates pairs both in the dispatched content and in the logcat line.
     */
    private static final String separator = "`";
    private static final int poolSize = 16;

    /**
     * ThreadLocal gives each thread its own pool; send() recycles into the pool of the thread that
     * calls it, which need not be the thread that obtained the record.
     */
    private static final ThreadLocal<LinkedPool<StatInfo>> pool = new ThreadLocal<LinkedPool<StatInfo>>();
    /**
     * Empty in every record until initCSID has run; afterwards every record obtained carries the
     * same value until the next initCSID call.
     */
    private static String csid = null;

    /**
     * A TreeMap keeps keys sorted, so the encoded string lists pairs alphabetically whatever order
     * they were put in.
     */
    private final TreeMap<String, String> params;
    private boolean instant;

    /**
     * Keys printed by logToLogcat; it starts with the four biz keys and grows through put/putAll.
     * resetParams leaves it untouched, so keys from earlier uses of a pooled instance stay in it,
     * but only keys also present in params are printed.
     */
    private HashSet<String> sentKeys;

    /**
     * Creates this thread's pool on first use, with 16 as its size argument and a creator that
     * calls the private constructor.
     */
    private static LinkedPool<StatInfo> getPool() {
        LinkedPool<StatInfo> ret = pool.get();
        if (ret == null) {
            ret = new LinkedPool<StatInfo>(poolSize,
                    new LinkedPool.Creator() {
                        public StatInfo create() {
                            return new StatInfo();
                        }
                    });
            pool.set(ret);
        }
        return ret;
    }

    /**
     * Private, so new instances come only from the pool's creator; callers use obtain().
     */
    private StatInfo() {
        // linked pool
        next = null;

        params = new TreeMap<String, String>();
        // resetParams does not reset this, so a reused instance keeps the last value given to
        // setInstant.
        instant = true;

        sentKeys = new HashSet<String>();
        sentKeys.add(KEY_BIZ_ID);
        sentKeys.add(KEY_BIZ_TYPE);
        sentKeys.add(KEY_BIZ_RESULT);
        sentKeys.add(KEY_BIZ_RESP_CODE);
    }

    /**
     * Clears the previous use's data and writes the common fields. The four biz keys are set to ""
     * so they appear in every encoded record even when never set.
     */
    private void resetParams() {
        params.clear();

        Context ctx = Dispatcher.getInstance().getPluginContext();

        // Time is taken when the record is obtained, not when it is sent.
        params.put(KEY_TIME, "" + System.currentTimeMillis());
        params.put(KEY_CSID, csid == null ? "" : csid);
        params.put(KEY_PLATFORM, "android");
        params.put(KEY_UCID, "" + PersistedObjs.getInstance().getInt(ctx,
                R.string.PERSIST_KEY_UCID));
        String cve = CommonConst.CLIENT_PARAM_KEY_VE;
        params.put(KEY_CVE, cve == null ? "" : cve);
        String si = Prefs.get("cn.uc.gamesdk.si", "");
        params.put(KEY_SI, si);
        params.put(KEY_GAME_ID, "" + GameData.instance().gameID());
        params.put(KEY_CHANNEL_ID,
                StringUtil.ensureNotNull(GameData.instance().channelID()));
        params.put(KEY_BRAND_ID, Brand.current());
        params.put(KEY_BIZ_ID, "");
        params.put(KEY_BIZ_TYPE, "");
        params.put(KEY_BIZ_RESULT, "");
        params.put(KEY_BIZ_RESP_CODE, "");
    }

    /**
     * Synchronized so concurrent calls cannot interleave; each call starts a new random session id
     * for records obtained after it.
     */
    public static synchronized void initCSID() {
        csid = UUID.randomUUID().toString();
    }

    /**
     * The pool hands back a used or new instance; resetParams makes it look fresh. Pull-up fields
     * are copied in at this moment, and empty ones are skipped.
     */
    public static StatInfo obtain() {
        StatInfo info = (StatInfo) getPool().obtain();
        info.resetParams();

        // Read once into a local so a concurrent updatePullUpInfo cannot switch objects between
        // the checks below.
        PullUpInfo pullUpInfo = StatInfo.pullUpInfo;
        if (pullUpInfo != null) {
            if (!TextUtils.isEmpty(pullUpInfo.brandId)) {
                info.put("pullUpBrandId", pullUpInfo.brandId);
            }
            if (!TextUtils.isEmpty(pullUpInfo.from)) {
                info.put("pullUpFrom", pullUpInfo.from);
            }
            if (!TextUtils.isEmpty(pullUpInfo.bizId)) {
                info.put("pullUpBizId", pullUpInfo.bizId);
            }
            if (!TextUtils.isEmpty(pullUpInfo.creator)) {
                info.put("pullUpCreator", pullUpInfo.creator);
            }
        }
        return info;
    }

    private static PullUpInfo pullUpInfo = null;

    public static void updatePullUpInfo(PullUpInfo pullUpInfo) {
        StatInfo.pullUpInfo = pullUpInfo;
    }

    /**
     * Shortcut for obtain() followed by one put, so the key is also printed to logcat.
     */
    public static StatInfo obtain(String key, String value) {
        return obtain().put(key, value);
    }

    // ===========
    // = 格式化 =
    // ===========
    public static long formatBizId(int type, long businessId) {
        long bizId = 100L * businessId + type;
        return bizId;
    }

    /**
     * Returns this instance to the current thread's pool; send() calls it, so callers that send
     * need not recycle.
     */
    public final void recycle() {
        getPool().recycle(this);
    }

    // =========================
    // = 各种params, 均可链式调用 =
    // =========================
    public StatInfo setBizId(long bizId) {
        long subType = bizId % 100;
        long subId = bizId / 100;
        params.put(KEY_BIZ_ID, "" + subId);
        params.put(KEY_BIZ_TYPE, "" + subType);
        return this;
    }

    public StatInfo setBizResult(int bizResult) {
        params.put(KEY_BIZ_RESULT, "" + bizResult);
        return this;
    }

    public StatInfo setBizResult(String bizResult) {
        params.put(KEY_BIZ_RESULT, bizResult);
        return this;
    }

    public StatInfo setBizResult(boolean bizResult) {
        params.put(KEY_BIZ_RESULT, "" + (bizResult ? 1 : 0));
        return this;
    }

    public StatInfo setBizRespCode(int bizRespCode) {
        params.put(KEY_BIZ_RESP_CODE, String.valueOf(bizRespCode));
        return this;
    }

    /**
     * With a null response, bizResult is 99 and bizRespCode is -5. Otherwise bizResult is 1 or 0
     * from success(), and the code comes from the response.
     */
    public StatInfo setBizResponse(Response resp) {
        int bizResult = RES_CODE_99;
        int bizRespCode = -5;
        if (resp != null) {
            if (resp.success()) {
                bizResult = RES_CODE_1;
            } else {
                bizResult = RES_CODE_0;
            }
            bizRespCode = resp.code();
        }
        params.put(KEY_BIZ_RESULT, "" + bizResult);
        params.put(KEY_BIZ_RESP_CODE, "" + bizRespCode);
        return this;
    }

    @Deprecated
    public StatInfo setBizResponse(SdkResponse resp) {
        int bizResult = RES_CODE_99;
        int bizRespCode = -5;
        if (resp != null) {
            if (resp.isSuccess()) {
                bizResult = RES_CODE_1;
            } else {
                bizResult = RES_CODE_0;
            }
            bizRespCode = resp.getCode();
        }
        params.put(KEY_BIZ_RESULT, "" + bizResult);
        params.put(KEY_BIZ_RESP_CODE, "" + bizRespCode);
        return this;
    }

    /**
     * Unlike the other overloads, a successful wrapper records respCode 1 rather than a code from
     * the response; mErrorCode is used only on failure.
     */
    @Deprecated
    public StatInfo setBizResponse(RemoteResponse<JSONObject> respWrapper) {
        int bizResult = RES_CODE_99;
        int bizRespCode = -5;
        if (respWrapper != null) {
            if (respWrapper.mSucc) {
                bizResult = RES_CODE_1;
            } else {
                bizResult = RES_CODE_0;
            }

            if (respWrapper.mSucc) {
                bizRespCode = RES_CODE_1;
            } else {
                bizRespCode = respWrapper.mErrorCode;
            }
        }
        params.put(KEY_BIZ_RESULT, "" + bizResult);
        params.put(KEY_BIZ_RESP_CODE, "" + bizRespCode);
        return this;
    }

    /**
     * Adds the utdid only when it is non-empty. It uses params.put directly, so the key is
     * dispatched but is printed to logcat only if it was already added to sentKeys by put.
     */
    public StatInfo setUtdid() {
        String utdid = ClientExtraInfo.getUTDID();
        if (!StringUtil.isEmpty(utdid)) {
            params.put(KEY_UTDID, utdid);
        }
        return this;
    }

    /**
     * A null value is stored as "", and the key is marked for logcat output.
     */
    public StatInfo put(String key, String value) {
        String s = (value == null ? "" : value);
        params.put(key, s);

        sentKeys.add(key);
        return this;
    }

    /**
     * Unlike put, values are copied as given, with no null-to-empty replacement; a null map is
     * ignored.
     */
    public StatInfo putAll(Map<String, String> extraKeyValues) {
        if (extraKeyValues != null) {
            params.putAll(extraKeyValues);
            sentKeys.addAll(extraKeyValues.keySet());
        }
        return this;
    }

    /**
     * Removes the key only from params; it stays in sentKeys but is no longer printed because
     * encodeSentParams reads only keys present in params.
     */
    public StatInfo remove(String key) {
        params.remove(key);
        return this;
    }

    public StatInfo setInstant(boolean instant) {
        this.instant = instant;
        return this;
    }

    // ===========
    // = 对外发射器 =
    // ===========
    public void send() {
        Bundle bundle = new Bundle();
        bundle.putString("content", this.toString());
        bundle.putBoolean("instant", instant);

        Dispatcher.getInstance().invoke(R.string.func_stat_new, bundle, null,
                null);

        logToLogcat();

        recycle();
    }

    @Override
    public String toString() {
        return encodeParams();
    }

    // ===========
    // = 私有方法 =
    // ===========
    private String encodeParams() {
        // Returns null only for an empty map; records from obtain() always hold the common keys.
        if (params.size() == 0) {
            return null;
        }
        Iterator<String> iterator = params.keySet().iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = params.get(key);
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append(separator);
        }
        // Removes the trailing separator, e.g. {a=1, b=2} becomes "a=1`b=2".
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /** 记录日志总计已打印日志条数，用于分割每条日志 */
    private static long logCounter = 0L;

    private String nextSeparatorLine() {
        // Uses the value before increment, so the first line shows 0; the counter returns to 0
        // once it reaches Long.MAX_VALUE.
        long index = logCounter++;
        if (logCounter == Long.MAX_VALUE) {
            logCounter = 0L;
        }
        // Places the counter between two runs of long dashes so consecutive records are easy to
        // tell apart in logcat.
        String line = String
                .format("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014%s\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014",
                        index);
        return line;
    }

    private void logToLogcat() {
        String msg = encodeSentParams();
        Log.i(logTag, nextSeparatorLine());
        Log.i(logTag, msg);
    }

    /**
     * Same format as encodeParams but keeps only keys in sentKeys, so common fields such as time
     * or csid are left out of the logcat text unless they were put explicitly.
     */
    private String encodeSentParams() {
        if (params.size() == 0) {
            return null;
        }
        Iterator<String> iterator = params.keySet().iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (sentKeys.contains(key)) {
                String value = params.get(key);
                sb.append(key);
                sb.append("=");
                sb.append(value);
                sb.append(separator);
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    // ==========================================================
    // = 以下代码为 LinkedPoolable 表达的可链接对象 =
    // ==========================================================
    private Object next = null;

    @Override
    public Object getNext() {
        return next;
    }

    @Override
    public void setNext(Object nextNode) {
        next = nextNode;
    }
}
