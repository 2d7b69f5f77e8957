/*
 * Collects statistics records per category, keeps them in per-category caches or uploads them at
 * once, and turns app lifecycle messages into cache flushes and quota-limited uploads.
 * getOrCreateCache builds one cache per category on first use, linking it to its related category,
 * and refreshes its config on every call. stat runs each record through checkSampling and then
 * either stores it in the cache or sends it through statRealtime and uploadCacheData; a failed
 * realtime upload falls back to a cached stat. handleMsg calls flushStatus first and then
 * dispatches to uploadWithQuota, flushAndStat or flushAndUpload. UploadResultCallback and
 * MobileQuotaUploadCallback update the stored mobile quota and upload times, and report their own
 * statistics back through statEv.
 */
package com.uc.base.wa;

import android.os.Looper;
import android.util.Log;

import com.uc.base.wa.adapter.WaApplication;
import com.uc.base.wa.cache.AvgStruct;
import com.uc.base.wa.cache.SumStruct;
import com.uc.base.wa.cache.WaBody;
import com.uc.base.wa.cache.WaCache;
import com.uc.base.wa.cache.WaCacheConfig;
import com.uc.base.wa.cache.WaCacheCreater;
import com.uc.base.wa.cache.WaCacheInterface;
import com.uc.base.wa.cache.WaCacheItemInterface;
import com.uc.base.wa.cache.WaOperStrategyInterface;
import com.uc.base.wa.cache.WaSystemDataHelper;
import com.uc.base.wa.cache.WaTmpBody;
import com.uc.base.wa.component.WaSettingProvider;
import com.uc.base.wa.component.WaStatService;
import com.uc.base.wa.config.WaConfig;
import com.uc.base.wa.config.WaConfigItem;
import com.uc.base.wa.config.WaHitAttribute;
import com.uc.base.wa.config.WaIpcHelper;
import com.uc.base.wa.config.WaSetting;
import com.uc.base.wa.model.WaModel;
import com.uc.base.wa.net.WaNet;
import com.uc.base.wa.thread.WaThreadHelper;
import com.uc.base.wa.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WaEntry {
    /**
     * The message codes are separate bits, so handleMsg also accepts a lifecycle message OR'd with
     * MSG_UPLOAD_FILE; for example MSG_PAUSED | MSG_UPLOAD_FILE is 3 and means flush and then
     * upload.
     */
    public static final int MSG_UPLOAD_FILE = 1;
    public static final int MSG_PAUSED = 2;
    public static final int MSG_EXITED = 4;
    public static final int MSG_CRASHED = 8;

    /**
     * hasFlag tests this bit in flushAndStat; when set, the settings flush runs on the calling
     * thread instead of being posted.
     */
    public static final int FLAG_FLUSH_CACHE_SYNC = 0x00000002;

    protected static final int FLAG_NONE = 0x00000000;
    /**
     * Marks an upload request coming from the stat service. uploadWithQuota then reads an
     * IUploadServiceCallback from params[0] and skips the repeat-interval check, and
     * UploadResultCallback counts that request's failures.
     */
    protected static final int FLAG_FROM_SERVIE = 0x00000001;

    /**
     * The cfgType values that updateConfig understands; any other value is ignored, and
     * updateConfig still returns true.
     */
    public static final int CFG_TYPE_DISABLE_ID = 1;
    public static final int CFG_TYPE_MAX_PER_MIN = 2;
    public static final int CFG_TYPE_MAX_CACHE_TOTAL_LINE = 3;
    public static final int CFG_TYPE_APPNAME = 4;

    static {
        //to init WaApplication
        WaApplication.makeSureInit();
    }

    public static String convertInvalidChar(String value) {
        return Utils.convertInvalidChar(value);
    }

    /**
     * Holds one cache per category name. It is read and written only while synchronized on the map
     * itself in getOrCreateCache, and nothing here ever removes an entry.
     */
    private static HashMap<String, WaCacheInterface> cacheMap = new HashMap<String, WaCacheInterface>();

    /**
     * Pairs a cache with the config computed for it during the same locked lookup, so callers get
     * both values consistently.
     */
    private static class CacheStruct {
        private WaCacheInterface cache;
        private WaCacheConfig cacheConfig;

        private CacheStruct(WaCacheInterface _cache, WaCacheConfig _cacheConfig) {
            cache = _cache;
            cacheConfig = _cacheConfig;
        }
    }
    /**
     * Returns the category's cache, creating it on first use. The related category is created
     * first by a recursive call with no strategy, so it is already in cacheMap when the new cache
     * is linked to it. Java monitors are reentrant, so the recursive call can enter the same
     * cacheMap lock again. A chain of related categories is created from the far end back to this
     * one.
     */
    private static CacheStruct getOrCreateCache(String category, WaOperStrategyInterface operStrategy) {
        WaApplication.makeSureInit();
        WaCacheInterface cache;
        WaCacheConfig cacheConfig;
        synchronized(cacheMap) {
            cache = cacheMap.get(category);
            if(cache==null) {
                WaConfig config = WaConfig.getInstance(category);
                String relatedCategory = config.getRelatedCategory();
                if(relatedCategory!=null) {
                    getOrCreateCache(relatedCategory, null);
                }

                cache = WaCacheCreater.create(category);
                cacheMap.put(category, cache);
                if(relatedCategory!=null) {
                    WaCacheInterface relatedCache = cacheMap.get(relatedCategory);
                    cache.setRelatedCache(relatedCache);
                }
            }
            // This runs on every call, not only at creation, so each caller's operStrategy (the
            // waItem passed by stat) is applied to an existing cache as well.
            cacheConfig = WaCacheCreater.updateCacheConfig(category, cache, operStrategy);
        }
        return new CacheStruct(cache, cacheConfig);
    }

    /**
     * Passed through initSetGlobalAutoCfg into WaConfigItem.setForceCfg together with the auto
     * head and body key lists.
     */
    public static enum AggTmCfg {DISABLE, END}
    /**
     * Supplies an empty onFillProtocolBodyData, so a system data provider only implements the
     * remaining IWaItem methods before it is installed with initSetSystemDataImpl.
     */
    public abstract static class WaSystemDataProvider implements IWaItem {
        @Override
        public void onFillProtocolBodyData(IWaItem.IWaProtocolHelper helper, HashMap<String, String> protoMap,
                String assignedLt) {}
    }
    /**
     * Registered per category through registerListener. The onInvoked type codes are consecutive:
     * uploading is 1, uploading end is 2, and uploaded result is 3.
     */
    public static interface WaListenerInterface {
        public static final int INVOKED_TYPE_UPLOADING = 1;
        public static final int INVOKED_TYPE_UPLOADING_END = INVOKED_TYPE_UPLOADING + 1;
        public static final int INVOKED_TYPE_UPLOADED_RET = INVOKED_TYPE_UPLOADING_END + 1;

        /**
         * Passed to onInvoked. By its methods, it lets a listener write lines as raw strings or
         * key/value maps, set an upload interval and wifi quota, replace data for tests, and ask
         * whether data was written or uploaded.
         */
        public static interface InvokeHelper {
            public static final String E_INFO_OVERFLOW_MOBILE = "of_mobile";
            public static final String E_INFO_OVERFLOW_WIFI = "of_wifi";
            public static final String E_INFO_OVERFLOW_INVALID = "of_invalid";
            public static final String E_INFO_OVERFLOW_NONE = "of_none";
            public static final String E_INFO_OVERFLOW_OK_MOBILE = "of_ok_mobile";
            public static final String E_INFO_OVERFLOW_OK_WIFI = "of_ok_wifi";

            boolean isDataWrote();
            boolean isUploaded();
            void setUploadParams(long timeInterval, int quotaInWifi);
            boolean writeLine(String line);
            boolean writeLine(Map<String, String> paramMap);
            boolean replaceDataForTest(byte[] dataByte, Map<String, String> processParams);
            String getUploadedInfo();
        }

        public void onInvoked(int type, String param, InvokeHelper helper);
    }

    /**
     * Receives a WaErrorCode state, the uploaded byte count, a compression ratio and a message
     * object; UploadResultCallback casts that object to the uploaded File.
     */
    public static interface IUploadCallback<T> {
        public void onUploadFinished(final int uploadedState, int uploadedSize, float compRatio, T msgObj);
    }

    /**
     * Order matters here: IPC is set up before the app name and the startup upload time are
     * applied, WaIpcHelper.update runs afterwards, and WaApplication is marked inited only after
     * all of that.
     */
    public static void init(final String appName) {
        WaIpcHelper.init();
        WaConfig.setAppName(appName);
        resetUploadedTime(true);
        WaIpcHelper.update();
        WaApplication.setInited(true);
    }

    /**
     * A category with no related category must not contain '_'. A violation only goes to
     * assertFail; the category is still registered.
     */
    public static void initPutCategorieId(String _category, WaConfig config) {
        if(config.getRelatedCategory()==null && _category.contains("_")) {
            WaApplication.getInstance().assertFail("independent category contains '_'");
        }
        WaConfig.putCategorieId(_category, config);
    }

    public static void initSetGlobalAutoCfg(String[] autoSystemHead, String[] autoSystemBody, WaEntry.AggTmCfg aggTmCfg, String[] autoSystemAggBody) {
        WaConfigItem.setForceCfg(autoSystemHead, autoSystemBody, aggTmCfg, autoSystemAggBody);
    }
    public static void initSetSystemDataImpl(WaSystemDataProvider waSystemDataImpl) {
        WaSystemDataHelper.setWaSystemDataImpl(waSystemDataImpl);
    }
    public static void initSetWaTester(IWaTester waTester) {
        WaConfig.setWaTester(waTester);
    }
    public static void initSetWaTesterUploadingStateProvider(IWaTester.IUploadingStateProvider uploadingStateProvider) {
        WaConfig.setWaTesterUploadingStateProvider(uploadingStateProvider);
    }

    /**
     * Sets the last upload time to now minus the upload interval of the current network type, so a
     * full interval has already passed. At startup the startup delay is added back: an interval of
     * 600000 ms and a delay of 60000 ms give now - 540000.
     */
    public static void resetUploadedTime(boolean isStartup) {
        long maxInterval;
        if(WaApplication.getInstance().isMobileNetwork()) {
            maxInterval = WaSetting.getMobileUploadTimeInterval();
        } else {
            maxInterval = WaSetting.getWifiUploadTimeInterval();
        }
        long curTime = System.currentTimeMillis();
        long time = curTime - maxInterval;
        WaNet.initLastUploadedTime(time + (isStartup?WaSetting.getUploadStartupDelayTime():0));
    }

    /**
     * Returns null when content is null or its body is not inited. Otherwise it looks up the
     * attribute by the body's ev_ct and ev_ac, first in WaConfig's category-wide table and then in
     * the category's own config.
     */
    private static WaHitAttribute getHitAttribute(String category, WaBodyBuilder content) {
        WaHitAttribute hitAttribute = null;
        if(content!=null) {
            WaBody wab = content.getWaBodyInstance();
            if(wab.isBodyInited()) {
                WaConfig config = WaConfig.getConfig(category);

                HashMap<String, String> body = wab.getBody();
                hitAttribute = WaConfig.getHitAttribute(category, body.get("ev_ct"), body.get("ev_ac"));
                if(hitAttribute==null) {
                    hitAttribute = config.getHitAttribute(body.get("ev_ct"), body.get("ev_ac"));
                }
            }
        }
        return hitAttribute;
    }

    /**
     * @param content to append extra data.
     * @return true if the sampler dropped this record
     */
    private static boolean checkSampling(String category, WaBodyBuilder content, boolean appendInitedData) {
        // Returns true only when a sample policy decides to drop the record. The policy is
        // consulted only when appendInitedData is true; the session check at the end runs either
        // way, which is all that hit uses.
        boolean needFakeSample = false;
        WaHitAttribute checker = getHitAttribute(category, content);
        if(checker!=null) {
            if(appendInitedData) {
                // Result 0 leaves the record unchanged. Result 1 tags it with the cached server
                // date and a sample rate of 1. Result 2 asks the policy: either the record is
                // dropped, or a non-empty record is tagged with the policy's rate. Any other value
                // goes to assertFail.
                int sampleRet = checker.checkSamplePolicyAndTrySample();
                switch(sampleRet) {
                case 0:
                    break;
                case 1:
                    String date = WaHitAttribute.WaSampler.getCachedServerDate();
                    if(date==null)WaApplication.getInstance().assertFail("");
                    content.build("ev_sd", date);
                    content.build("ev_sr", String.valueOf(1));
                    break;
                case 2:
                    WaHitAttribute.WaSampler.WaSamplePolicy samplePolicy = checker.getWaSamplePolicy();
                    // This is the only place needFakeSample becomes true, so this is the only case
                    // in which stat records nothing.
                    if(samplePolicy.shouldSample() == false) {
                        needFakeSample = true;
                    } else if(content!=null && content.isEmpty()==false) {
                        content.build("ev_sr", String.valueOf(samplePolicy.getSampleRate()));
                    }
                    break;
                default:
                    WaApplication.getInstance().assertFail("");
                }
            }
            // checkAndTriggerSession runs for both hit and stat whenever a hit attribute exists,
            // even if the sampler is about to drop the record.
            checker.checkAndTriggerSession(category, content);
        }
        return needFakeSample;
    }
    /**
     * Runs only the session check; no sampling decision is made and nothing is cached or uploaded.
     */
    public static void hit(String category, WaBodyBuilder content) {
        checkSampling(category, content, false);
    }

    public static void stat(String category, boolean allowCache, IWaItem waItem, WaBodyBuilder content, String... whatData) {
        WaStatParams params = new WaStatParams();
        params.allowCache = allowCache;
        stat(category, params, waItem, content, whatData);
    }

    /**
     * A null params falls back to the WaStatParams defaults: caching allowed, empty uuid not
     * allowed, and no callback. With caching off, the record is uploaded at once unless everything
     * is disabled. With caching on, a null waItem means the record is silently not stored.
     */
    public static void stat(String category, WaStatParams params, IWaItem waItem, WaBodyBuilder content, String... whatData) {
        boolean needFakeSample = checkSampling(category, content, true);
        if(needFakeSample==false) {
            boolean allowCache = params==null?WaStatParams.DEFAULT_ALLOW_CACHE:params.allowCache;
            boolean allowEmptyUuid = params==null?WaStatParams.DEFAULT_ALLOW_EMPTY_UUID:params.allowEmptyUuid;
            IRealtimeStatCallback callback = params==null?null:params.realtimeStatCallback;

            if(!allowCache) {
                if(!WaConfig.isAllDisable())
                    statRealtime(category, callback, allowEmptyUuid, waItem, content, whatData);
            } else if(waItem!=null) {
                // The cache is created (and its config refreshed with waItem) before the body is
                // examined, so the category exists even when the record is only split into
                // aggregates.
                final CacheStruct struct = getOrCreateCache(category, waItem);
                WaBody wab = null;
                if(content!=null) {
                    wab = content.getWaBodyInstance();
                }
                // When the body carries temporary aggregates, each one (last, avg, sum, max, min)
                // is re-emitted as its own cached stat through the four-argument overload, and the
                // original record itself is not stored. For example, a body with two sum entries
                // and one max entry makes three recursive stat calls.
                if(wab!=null && wab.isBodyInited() && wab.isTmpBodyInited()) {
                    HashMap<String, String> keyValueMap = wab.getBody();
                    WaTmpBody waTmpBody = wab.getTmpBody();
                    if(waTmpBody.isLastBodyInited()) {
                        Set<Map.Entry<String, String>> entrys = waTmpBody.getLastBody().entrySet();
                        for(Map.Entry<String, String> entry : entrys) {
                            // The aggregate key is treated as a template and resolved against the
                            // record's body values, so the same aggregate under different body
                            // values is stored under different keys.
                            String key = WaKeyBuilder.newInstance(entry.getKey()).build(keyValueMap).getKey();
                            stat(category, waItem, WaBodyBuilder.newInstance().aggBuildLast(key, entry.getValue()), whatData);
                        }
                    }
                    if(waTmpBody.isAvgInited()) {
                        Set<Map.Entry<String, AvgStruct>> entrys = waTmpBody.getAvgBody().entrySet();
                        for(Map.Entry<String, AvgStruct> entry : entrys) {
                            String key = WaKeyBuilder.newInstance(entry.getKey()).build(keyValueMap).getKey();
                            stat(category, waItem, WaBodyBuilder.newInstance().aggBuildAvg(key, entry.getValue().getValue()), whatData);
                        }
                    }
                    if(waTmpBody.isSumInited()) {
                        Set<Map.Entry<String, SumStruct>> entrys = waTmpBody.getSumBody().entrySet();
                        for(Map.Entry<String, SumStruct> entry : entrys) {
                            String key = entry.getKey();
                            SumStruct sumStruct = entry.getValue();
                            key = WaKeyBuilder.newInstance(key).build(keyValueMap).getKey();
                            // A sum carries both its running value and its count n, plus whether
                            // the count itself should be aggregated.
                            stat(category, waItem, WaBodyBuilder.newInstance().aggBuildSum(key, sumStruct.getValue(), sumStruct.getN(), sumStruct.isEnabledCalcAggCount()), whatData);
                        }
                    }
                    if(waTmpBody.isMaxInited()) {
                        Set<Map.Entry<String, Long>> entrys = waTmpBody.getMaxBody().entrySet();
                        for(Map.Entry<String, Long> entry : entrys) {
                            String key = WaKeyBuilder.newInstance(entry.getKey()).build(keyValueMap).getKey();
                            stat(category, waItem, WaBodyBuilder.newInstance().aggBuildMax(key, entry.getValue()), whatData);
                        }
                    }
                    if(waTmpBody.isMinInited()) {
                        Set<Map.Entry<String, Long>> entrys = waTmpBody.getMinBody().entrySet();
                        for(Map.Entry<String, Long> entry : entrys) {
                            String key = WaKeyBuilder.newInstance(entry.getKey()).build(keyValueMap).getKey();
                            stat(category, waItem, WaBodyBuilder.newInstance().aggBuildMin(key, entry.getValue()), whatData);
                        }
                    }
                } else {
                    // Wraps waItem in an adapter for the cache. Protocol body filling is put off
                    // until the cache calls it, and it always uses the shared protocolHelper.
                    struct.cache.putData(new WaCacheItemInterface() {
                        @Override
                        public String getData(String key) {
                            return waItem.getData(key);
                        }
                        @Override
                        public void onFillProtocolBodyData(HashMap<String, String> mapLT) {
                            // The category config is read when the cache fills the protocol body,
                            // not when stat was called, so a later change to the assigned line
                            // type is picked up.
                            WaConfig config = WaConfig.getConfig(category);
                            String assignedLt = config.getAssignedLt();
                            waItem.onFillProtocolBodyData(protocolHelper, mapLT, assignedLt);
                        }
                    }, struct.cacheConfig, wab, whatData);
                }
            }
        }
    }

    /**
     * The default overload, with caching allowed.
     */
    public static void stat(String category, IWaItem waItem, WaBodyBuilder content, String... whatData) {
        stat(category, true, waItem, content, whatData);
    }

    /**
     * timeBegin and timeEnd push and pull a named timer on the category's cache. They pass no
     * strategy, so each call refreshes the cache config with a null strategy.
     */
    public static void timeBegin(String category, String key) {
        CacheStruct struct = getOrCreateCache(category, null);
        struct.cache.pushTime(key);
    }
    public static long timeEnd(String category, String key) {
        CacheStruct struct = getOrCreateCache(category, null);
        return struct.cache.pullTime(key);
    }

    /**
     * @param content to append extra data.
     */
    @Deprecated
    public static void statEv(String category, boolean allowCache, WaBodyBuilder content, String... whatData) {
        // Every statEv overload uses the same event item instance, IWaItem.WaEvent.getInstance(1).
        IWaItem waItem = IWaItem.WaEvent.getInstance(1);
        stat(category, allowCache, waItem, content, whatData);
    }

    public static void statEv(String category, WaStatParams params, WaBodyBuilder content, String... whatData) {
        IWaItem waItem = IWaItem.WaEvent.getInstance(1);
        stat(category, params, waItem, content, whatData);
    }

    public static void statEv(String category, WaBodyBuilder content, String... whatData) {
        IWaItem waItem = IWaItem.WaEvent.getInstance(1);
        stat(category, true, waItem, content, whatData);
    }

    @Deprecated
    public static void statEvCount(String category, WaKeyBuilder keyBuilder) {
        // A null key builder becomes a null key, which is passed on to buildSum unchanged.
        String keyStr = null;
        if(keyBuilder!=null)keyStr = keyBuilder.getKey();
        statEvCount(category, keyStr, 1);
    }

    @Deprecated
    public static void statEvCount(String category, WaKeyBuilder keyBuilder, int count) {
        String keyStr = null;
        if(keyBuilder!=null)keyStr = keyBuilder.getKey();
        statEvCount(category, keyStr, count);
    }

    @Deprecated
    public static void statEvCount(String category, String key, int count) {
        // Records the count as a sum aggregate through the cached path; the cast passes whatData
        // as a null array rather than an empty one.
        statEv(category, WaBodyBuilder.newInstance().buildSum(key, count), (String[])null);
    }

    public static void statPv(String category, WaBodyBuilder content, String... whatData) {
        // Page-view records use the WaState item instead of the event item.
        IWaItem waItem = IWaItem.WaState.getInstance();
        stat(category, true, waItem, content, whatData);
    }

    public static void statPv(String category, boolean allowCache, WaBodyBuilder content, String... whatData) {
        IWaItem waItem = IWaItem.WaState.getInstance();
        stat(category, allowCache, waItem, content, whatData);
    }

    private static void statRealtime(final String category, final IRealtimeStatCallback callback, final boolean allowEmptyUuid, final IWaItem waItem, final WaBodyBuilder content, final String... whatData) {
        // Refuses to run on the looper returned by WaThreadHelper.getWaLooper: it reports "dead
        // lock" through assertFail, and the record is neither uploaded nor cached.
        if(WaThreadHelper.getWaLooper() == Looper.myLooper()) {
            WaApplication.getInstance().assertFail("dead lock");
        } else {
            final boolean currentMobile = WaApplication.getInstance().isMobileNetwork();
            final long curTime = System.currentTimeMillis();
            // A forecast time of 0 or less leaves the interval at 0, so only the stored quota is
            // usable. Otherwise the quota earned since the forecast time is added; for example, a
            // forecast 120000 ms ago adds calcMobileQuota(120000).
            long forecastUploadedTime = WaSetting.getForecastUploadedTime();
            final long realQuotaTimeInterval;
            if(forecastUploadedTime > 0) {
                realQuotaTimeInterval = curTime - forecastUploadedTime;
            } else {
                realQuotaTimeInterval = 0;
            }
            long quota = WaSetting.getQuota() + WaConfig.calcMobileQuota(realQuotaTimeInterval);
            final long uploadQuota = quota;
            uploadCacheData(category, new MobileQuotaUploadCallback(uploadQuota, curTime, currentMobile) {
                @Override
                public void onUploadFinished(int uploadedState,
                        int uploadedSize, float compRatio, Object msgObj) {
                    // The superclass updates the quota bookkeeping before the caller is told the
                    // result.
                    super.onUploadFinished(uploadedState, uploadedSize, compRatio, msgObj);
                    if(callback!=null)
                        callback.onRealtimeStatFinished(uploadedState);
                    if(uploadedState != WaErrorCode.E_SUCCESS) {
                        // Any result other than success, including E_NONE, re-records the same
                        // record in the cache so it is not lost.
                        stat(category, waItem, content, whatData);
                    } else {
                        // Counts a successful realtime upload. handleUploadResult reads this
                        // counter, reports it as sv_lg_lns, and subtracts what it read.
                        WaSettingProvider.getInstatnce().increaseLongValue("E5FFFDF082B7E88B73195E0ED684035D", 1, null);
                    }
                }
            }, allowEmptyUuid, waItem, content, whatData);
        }
    }

    /**
     * A null waItem is logged with a stack trace and false is returned. Otherwise true is returned
     * as soon as the request is handed to the cache; the upload's outcome arrives only through
     * callback.
     */
    private static boolean uploadCacheData(final String category, IUploadCallback<Object> callback, boolean allowEmptyUuid, final IWaItem waItem, WaBodyBuilder content, String... whatData) {
        if(waItem==null) {
            Log.e("gzm_wa_WaEntry", "", new Throwable());
            return false;
        }
        WaBody body = null;
        if(content!=null)
            body = content.getWaBodyInstance();
        CacheStruct struct = getOrCreateCache(category, waItem);
        struct.cache.uploadData(new WaCacheItemInterface() {
            @Override
            public String getData(String key) {
                return waItem.getData(key);
            }
            @Override
            public void onFillProtocolBodyData(HashMap<String, String> mapLT) {
                WaConfig config = WaConfig.getConfig(category);
                String assignedLt = config.getAssignedLt();
                waItem.onFillProtocolBodyData(protocolHelper, mapLT, assignedLt);
            }
        }, callback, allowEmptyUuid, struct.cacheConfig, body, whatData);
        return true;
    }

    /**
     * A null listener is ignored rather than registered.
     */
    public static void registerListener(String category, WaListenerInterface listener) {
        if(listener!=null)
            WaNet.registerListener(category, listener);
    }

    public static void unRegisterListener(String category) {
        WaNet.unRegisterListener(category);
    }

    /**
     * Always returns true, whether or not the value was applied. The disable value is broadcast
     * only after WaIpcHelper.writeParam succeeds. A numeric value that cannot be parsed, null
     * included, goes to assertFail and leaves the setting unchanged. A null or empty app name is
     * ignored.
     */
    public static boolean updateConfig(int cfgType, String val) {
        switch(cfgType) {
        case CFG_TYPE_DISABLE_ID:
            Log.d("gzm_wa_disable", "disable wa");
            boolean success = WaIpcHelper.writeParam(val);
            if(success)WaIpcHelper.notifyBroadcastReceiver(val);
            break;
        case CFG_TYPE_MAX_PER_MIN:
            try {
                WaSetting.setUploadMobileQuotaPerMin(Long.valueOf(val));
            } catch(NumberFormatException e) {
                WaApplication.getInstance().assertFail(val);
            }
            break;
        case CFG_TYPE_MAX_CACHE_TOTAL_LINE:
            try {
                WaSetting.setMaxCacheTotalLine(Integer.valueOf(val));
            } catch(NumberFormatException e) {
                WaApplication.getInstance().assertFail(val);
            }
            break;
        case CFG_TYPE_APPNAME:
            if(val!=null && val.length()>0) {
                WaConfig.setAppName(val);
            }
            break;
        }
        return true;
    }

    public static boolean handleMsg(int msg) {
        // This overload always returns true, because the three-argument handleMsg never sets
        // handle to false.
        return handleMsg(msg, FLAG_NONE, (Object[])null);
    }

    public static void handleMsg(int msg, int flag) {
        handleMsg(msg, flag, (Object[])null);
    }

    /**
     * The initial value of -1 lets the first time-based check pass at once.
     */
    private static long lastStatusFlushTime = -1;
    /**
     * Five minutes in milliseconds (300000), the shortest gap between two flushes that no upload
     * has triggered.
     */
    private static final int STATUS_FLUSH_INTERVAL_MS = 5 * 60 * 1000;
    /**
     * Runs only if an upload has happened since the last call, which also clears that flag, or if
     * more than five minutes have passed since the last time-based flush. For example, after a
     * flush at t=1000000, calls up to t=1300000 return at once. The statuses are sent as "wa"
     * "status/flush" events in batches of 30 entries.
     */
    private static void flushStatus() {
        //check flush status
        boolean uploaded = WaStatus.isUploaded();
        if(uploaded) WaStatus.setUploaded(false);
        else {
            long curTm = System.currentTimeMillis();
            if(curTm>lastStatusFlushTime+STATUS_FLUSH_INTERVAL_MS)
                lastStatusFlushTime = curTm;
            else return;
        }
        HashMap<String, String> allStatus = WaStatus.getAllStatus();
        if(allStatus!=null && allStatus.size()>0) {
            Set<Map.Entry<String, String>> statusEntrys = allStatus.entrySet();
            if(statusEntrys!=null && statusEntrys.size()>0) {
                int count = 0;
                HashMap<String, String> statusPart = new HashMap<String, String>();
                Iterator<Map.Entry<String, String>> statusItr = statusEntrys.iterator();
                while(statusItr.hasNext()) {
                    Map.Entry<String, String> entry = statusItr.next();
                    count++;
                    statusPart.put(entry.getKey(), entry.getValue());
                    // A batch is sent when it reaches 30 entries or when the iterator runs out, so
                    // 65 statuses become batches of 30, 30 and 5.
                    if(count>=30 || statusItr.hasNext()==false) {
                        statEv("wa", WaBodyBuilder.newInstance().buildEventCategory("status").buildEventAction("flush").build(statusPart));
                        count = 0;
                        // The same map is reused for the next batch after each statEv call.
                        statusPart.clear();
                    }
                }
            }
        }
    }

    /**
     * Sets the protocol field "lt" to the line type chosen by the item: ev, pv, st, or the
     * category's assigned type. It is shared by every cache adapter in this class.
     */
    private static final IWaItem.IWaProtocolHelper protocolHelper = new IWaItem.IWaProtocolHelper() {
        @Override
        public void buildEv(HashMap<String, String> mapLT){
            mapLT.put("lt", "ev");
        }

        @Override
        public void buildPv(HashMap<String, String> mapLT){
            mapLT.put("lt", "pv");
        }

        @Override
        public void buildSt(HashMap<String, String> mapLT){
            mapLT.put("lt", "st");
        }

        @Override
        public void buildAssigned(HashMap<String, String> mapLT, String assignedLt){
            mapLT.put("lt", assignedLt);
        }
    };

    /**
     * flushStatus runs before every message. Single lifecycle messages only flush, and a lifecycle
     * message combined with MSG_UPLOAD_FILE flushes and then uploads. Any other value, such as
     * MSG_PAUSED | MSG_EXITED = 6, matches no case and does nothing.
     */
    protected static boolean handleMsg(int msg, int flag, Object... params) {
        WaApplication.makeSureInit();
        boolean handle = true;
        flushStatus();
        switch(msg) {
        case MSG_UPLOAD_FILE:
            uploadWithQuota(flag, params);
            break;
        case MSG_PAUSED:
        case MSG_EXITED:
        case MSG_CRASHED:
            flushAndStat(flag);
            break;
        case MSG_PAUSED | MSG_UPLOAD_FILE:
        case MSG_EXITED | MSG_UPLOAD_FILE:
        case MSG_CRASHED | MSG_UPLOAD_FILE:
            flushAndUpload(flag);
            break;
        }
        return handle;
    }

   /**
    * Returns true when everything is disabled, or when WaNet.upload accepts the request. With
    * neither wifi nor mobile network it returns false before any upload starts.
    */
   private static boolean uploadWithQuota(int flag, Object... params) {
       boolean alreadyProcessed = false;
       if (WaConfig.isAllDisable()) {
           alreadyProcessed = true;
           return alreadyProcessed;
       } else {
           IUploadServiceCallback waNetUploadCallbackRet = null;
           boolean isFromService = hasFlag(flag, FLAG_FROM_SERVIE);
           if (isFromService && params != null && params.length > 0) {
               waNetUploadCallbackRet = (IUploadServiceCallback) params[0];
           }
           long curTime = System.currentTimeMillis();
           boolean currentIsWifi = WaApplication.getInstance().isWifiNetwork();
           boolean currentMobile = WaApplication.getInstance().isMobileNetwork();
           if(currentIsWifi==false && currentMobile==false) {
               return alreadyProcessed;
           }
           long forecastUploadedTime = WaSetting.getForecastUploadedTime();
           long realUploadedTime = WaSetting.getRealUploadedTime();
           boolean needConfirmUploaded = false;
           long quotaTimeInterval = 0;
           // With no forecast time, no confirmation is needed and the quota interval stays 0. If a
           // full upload interval has passed since the forecast time, no confirmation is needed
           // either. Otherwise a request that does not come from the service and falls within one
           // interval of the last upload is answered with E_NONE and skipped; the remaining
           // requests need confirmation unless they are on wifi.
           if(forecastUploadedTime > 0) {
               long timeInterval = WaConfig.getUploadTimeInterval();
               quotaTimeInterval = curTime - forecastUploadedTime;
               if(quotaTimeInterval >= timeInterval) {
                   needConfirmUploaded = false;
               }
               else {
                   long checkInterval = curTime - WaNet.getLastUploadedTime();
                   if(isFromService==false && checkInterval < timeInterval) {
                       //检查间隔，防止重复上传
                       if(waNetUploadCallbackRet!=null) {
                           waNetUploadCallbackRet.onUploadFinished(WaErrorCode.E_NONE);
                       }
                       return alreadyProcessed;
                   } else {
                       //只有wifi上报的时候，才不需要confirm
                       needConfirmUploaded = !currentIsWifi;
                   }
               }
           }
           long realQuotaTimeInterval;
           // The time since the last real upload is used only for reporting, as sv_wfrup_period or
           // sv_3grup_period.
           if(realUploadedTime>0) {
               realQuotaTimeInterval = curTime - realUploadedTime;
           } else {
               realQuotaTimeInterval = 0;
           }
           long quota;
           long uploadSize;
           // The mobile branch wins when both network checks are true. On mobile, the stored quota
           // plus the quota earned since the forecast time decides the upload size; on wifi, a
           // fixed size is used and the quota is 0.
           if(currentMobile) {
               //计算流量
               quota = WaSetting.getQuota() + WaConfig.calcMobileQuota(quotaTimeInterval);
               uploadSize = WaConfig.getUploadMobileSize(quota);
           } else {
               uploadSize = WaSetting.getUploadWifiSize();
               quota = 0;
           }
           // The level 1 directory is passed on its own, and the directories of every other level
           // in WaConfig.LEVELS are passed as a list.
           String specialUploadingDirPath = WaModel.genDirsPath(1);
           ArrayList<String> levelExceptForcedDirPath = new ArrayList<String>();
           for(int i=0; i<WaConfig.LEVELS.length; i++) {
               int level = WaConfig.LEVELS[i];
               if(level != 1) {
                   String levelDirPath = WaModel.genDirsPath(level);
                   levelExceptForcedDirPath.add(levelDirPath);
               }
           }
           // The request-time values are frozen into the callback, so the result is judged against
           // the quota, time and network type that held when the upload started.
           final long uploadQuota = quota;
           final long interval = quotaTimeInterval;
           final long realInterval = realQuotaTimeInterval;
           final boolean currentMobileSnap = currentMobile;
           final boolean currentWifiSnap = currentIsWifi;
           final boolean needConfirmUploadedSnap = needConfirmUploaded;
           final IUploadServiceCallback waNetUploadCallbackRetSnap = waNetUploadCallbackRet;
           alreadyProcessed = WaNet.upload(currentIsWifi, currentMobile, uploadSize,
                   needConfirmUploadedSnap, specialUploadingDirPath, levelExceptForcedDirPath, isFromService,
                   new UploadResultCallback(uploadQuota, curTime, needConfirmUploadedSnap, currentWifiSnap,
                           currentMobileSnap, interval, realInterval, waNetUploadCallbackRetSnap, isFromService));
       }
       return alreadyProcessed;
   }

    /**
     * Handles the result of a uploadWithQuota upload, using the snapshot taken when the request
     * was made.
     */
    private static class UploadResultCallback implements IUploadCallback {
        private long quota;
        private long curTime;
        private boolean needConfirmUploadedSnap;
        private boolean currentIsWifi;
        private boolean currentMobile;
        private long timeInterval;
        private long realQuotaTimeInterval;
        private IUploadServiceCallback waNetUploadCallbackRet;
        private boolean isFromService;

        @Override
        public void onUploadFinished(int uploadedState, int uploadedSize, float compRatio,
                Object msgObj) {
            handleUploadResult(uploadedState, uploadedSize, compRatio,(File)msgObj);
        }

        public UploadResultCallback(long uploadQuota, long curTime, boolean needConfirmUploadedSnap,
                boolean currentWifiSnap, boolean currentMobileSnap, long interval,
                long realInterval, IUploadServiceCallback waNetUploadCallbackRetSnap, boolean isFromServiceSnap) {
            quota = uploadQuota;
            this.curTime = curTime;
            this.needConfirmUploadedSnap = needConfirmUploadedSnap;
            this.currentIsWifi = currentWifiSnap;
            this.currentMobile = currentMobileSnap;
            this.timeInterval = interval;
            this.realQuotaTimeInterval = realInterval;
            this.waNetUploadCallbackRet = waNetUploadCallbackRetSnap;
            this.isFromService = isFromServiceSnap;
        }

        /**
         * E_NONE, and success with zero bytes, return early; the finally block still updates the
         * fail count and calls the service callback. On success, the uploaded file is moved to the
         * uploaded directory under the request time, and each file there is passed to
         * WaModel.clearUploadedFile.
         */
        public void handleUploadResult(int uploadedState, int uploadedSize, float compRatio,
                File uploadingFile) {
            try {
            WaBodyBuilder selfStatBody = WaBodyBuilder.newInstance();
            if (uploadedState == WaErrorCode.E_NONE) return;
            if (uploadedState == WaErrorCode.E_SUCCESS) {
                if(uploadedSize==0)return;
                if(currentIsWifi) {
                    selfStatBody.build("sv_wfup_period", String.valueOf(timeInterval));
                } else {
                    selfStatBody.build("sv_3gup_period", String.valueOf(timeInterval));
                }
                // uploading dir.rename to uploaded dir.
                String uploadedPath = WaConfig.getUploadedPath();
                new File(uploadedPath).mkdirs();
                String uploadedFileName = uploadedPath + "/" + curTime;
                uploadingFile.renameTo(new File(uploadedFileName));
                File[] uploadedFiles = new File(uploadedPath).listFiles();
                if(uploadedFiles != null) {
                    for(File f : uploadedFiles) {
                        WaModel.clearUploadedFile(f);
                    }
                }
                if(currentMobile) {
                    // sv_reaquota is negative when the upload went over the quota. For example, a
                    // quota of 100000 and 130000 bytes uploaded leave an excess of 30000: the
                    // quota becomes 0 and the next forecast time is curTime + calcInterval(30000).
                    // With 40000 bytes uploaded instead, the remaining 60000 is saved, capped at
                    // the maximum quota.
                    selfStatBody.build("sv_reaquota", String.valueOf(quota - uploadedSize));
                    if(uploadedSize>quota){
                    //如果用了全部额度还超了,设置下次可以流量上报的时间
                        long overQuota = uploadedSize - quota;
                        WaSetting.setQuota(0);
                        long interval = WaConfig.calcInterval(overQuota);
                        WaSetting.setForecastUploadedTime(curTime + interval);
                        selfStatBody.build("sv_ovequota", String.valueOf(overQuota));
                    } else {
                        long saveQuota = quota - uploadedSize;
                        WaSetting.setQuota(saveQuota>WaSetting.getMaxQuota()?WaSetting.getMaxQuota():saveQuota);
                        WaSetting.setForecastUploadedTime(curTime);
                        selfStatBody.build("sv_savquota", String.valueOf(saveQuota));
                    }
                    // The real upload time moves forward only when no confirmation was needed,
                    // which the same rule used for sv_3grup_period.
                    if(!needConfirmUploadedSnap) {
                        selfStatBody.build(currentIsWifi? "sv_wfrup_period" : "sv_3grup_period", String.valueOf(realQuotaTimeInterval));
                        WaSetting.setRealUploadedTime(curTime);

                    }
                }
                // Success reports the state, 0, into "forced" and into the system body when the
                // self-stat level is at most 3; failures are reported at levels up to 4.
                if(WaConfig.isDisableWaSelfStat()==false && WaSetting.getWaSelfStatLevel()<=3) {
                    int errcode = WaApplication.getHttpClientErrorCode();
                    WaEntry.statEv("forced", WaBodyBuilder.newInstance()
                            .build("svf_upfail", String.valueOf(uploadedState))
                            .build("wa_errcode", String.valueOf(errcode))
                            .build("wa_errnt", WaApplication.getHttpClientNetworkStateAp())
                            .build("wa_upct", isFromService? "1" : "0"));
                    selfStatBody.build("sv_upfail", String.valueOf(uploadedState)).build("wa_errcodef", String.valueOf(errcode)).build("wa_errnt", WaApplication.getHttpClientNetworkStateAp());
                }
            } else {
                if(WaConfig.isDisableWaSelfStat()==false && WaSetting.getWaSelfStatLevel()<=4) {
                    int errcode = WaApplication.getHttpClientErrorCode();
                    WaEntry.statEv("forced", WaBodyBuilder.newInstance()
                            .build("svf_upfail", String.valueOf(uploadedState))
                            .build("wa_errcode", String.valueOf(errcode))
                            .build("wa_errnt", WaApplication.getHttpClientNetworkStateAp())
                            .build("wa_upct", isFromService? "1" : "0"));
                    selfStatBody.build("sv_upfail", String.valueOf(uploadedState)).build("wa_errcodef", String.valueOf(errcode)).build("wa_errnt", WaApplication.getHttpClientNetworkStateAp());
                }
            }
            // The "system" record is sent only if something was added to its body above.
            if(WaConfig.isDisableWaSelfStat()==false && selfStatBody.isEmpty()==false)
                WaEntry.statEv("system", selfStatBody);

            if(WaConfig.isDisableWaSelfStat()==false) {
                selfStatBody = WaBodyBuilder.newInstance();
                if(uploadedState==WaErrorCode.E_SUCCESS) {
                    selfStatBody.build("sv_upsize", String.valueOf(uploadedSize)).build("sv_upcompratio", String.valueOf(compRatio));
                }
                // Each counter is reduced by the amount that was read rather than reset, so
                // increments made between the read and the update are kept for the next report.
                long lines = WaSettingProvider.getInstatnce().getLongValueSync("E5FFFDF082B7E88B73195E0ED684035D", 0);
                if(lines!=0) {
                    selfStatBody.build("sv_lg_lns", String.valueOf(lines));
                    WaSettingProvider.getInstatnce().increaseLongValue("E5FFFDF082B7E88B73195E0ED684035D", -lines, null);
                }
                long size = WaSettingProvider.getInstatnce().getLongValueSync("1114AA5B512B55CECADDF881C655BFA4", 0);
                if(size!=0) {
                    selfStatBody.build("sv_lg_sz", String.valueOf(size));
                    WaSettingProvider.getInstatnce().increaseLongValue("1114AA5B512B55CECADDF881C655BFA4", -size, null);
                }
                if(selfStatBody.isEmpty()==false) {
                    selfStatBody.build("wa_errnt", WaApplication.getHttpClientNetworkStateAp());
                    WaEntry.statEv("forced", selfStatBody);
                }
            }
            HashMap<String, String> checkAndClearBody = new HashMap<String, String>();
            // checkAndClearFile fills the map with what it reports, and a non-empty result is sent
            // as a "forced" record.
            WaModel.checkAndClearFile(checkAndClearBody);
            if(WaConfig.isDisableWaSelfStat()==false && checkAndClearBody.size()>0)
                WaEntry.statEv("forced", WaBodyBuilder.newInstance().build(checkAndClearBody));
            } finally {
                //update service fail count, especially when has exception
                updateServiceFailCount(uploadedState);
                // The service callback is called after the fail count has been updated, even when
                // the code above threw an exception.
                if(waNetUploadCallbackRet!=null) {
                    waNetUploadCallbackRet.onUploadFinished(uploadedState);
                }
            }
        }

        /**
         * For service uploads, a success lowers the stored fail count by one, stopping at 0. A
         * failure other than E_NONE raises it by one, a negative count is reset to 0, and once it
         * reaches 20 the disable date is set instead. For other uploads, only a success matters,
         * and it clears both values once the disable date is older than four days or lies in the
         * future.
         */
        private void updateServiceFailCount(int uploadedState) {
            if(isFromService) {
                if(uploadedState==WaErrorCode.E_SUCCESS) {
                    long count = WaSetting.getServiceUploadFailCount();
                    if(count>0) {
                        count--;
                        WaSetting.setServiceUploadFailCount(count);
                    }
                } else if(uploadedState != WaErrorCode.E_NONE) {
                    long count = WaSetting.getServiceUploadFailCount();
                    if(count<20) {
                        count = count>=0?count+1:0;
                        WaSetting.setServiceUploadFailCount(count);
                    }  else {
                        //disable upload for 4 days
                        WaSetting.setDisableServiceUploadDate(System.currentTimeMillis());
                    }
                }
            } else {
                if(uploadedState==WaErrorCode.E_SUCCESS) {
                    //clear fail count and disable date
                    long disableDate = WaSetting.getDisableServiceUploadDate();
                    if(disableDate>0) {
                        long now = System.currentTimeMillis();
                        long disableInterval = now - disableDate;
                        //4 days disable
                        if(disableInterval<0 || disableInterval>1000*60*60*24*4) {
                            WaSetting.removeServiceUploadFailCount();
                            WaSetting.removeDisableServiceUploadDate();
                        }
                    }
                }
            }
        }
    }

    /**
     * True when any bit of flagAttr is set in flag; the flags passed here are 1 and 2.
     */
    private static boolean hasFlag(int flag, int flagAttr) {
        return (flag & flagAttr) > 0;
    }

    /**
     * When isSync is true, the settings are flushed on the calling thread, which flushAndStat uses
     * when FLAG_FLUSH_CACHE_SYNC is set; otherwise the flush is posted through WaThreadHelper.
     */
    private static void flushSettings(boolean isSync) {
        if(isSync) {
            WaSettingProvider.getInstatnce().flush();
        } else {
            WaThreadHelper.post(4, new Runnable() {
                @Override
                public void run() {
                    WaSettingProvider.getInstatnce().flush();
                }
            });
        }
    }

    /**
     * When the consume time reported by WaThreadHelper exceeds 30000, it is reported as
     * sv_thread_time. The cache is always flushed with true, and only the settings flush follows
     * the sync flag.
     */
    private static void flushAndStat(int flag) {
        //flush wa self stat
        if(WaConfig.isDisableWaSelfStat()==false && WaThreadHelper.getWaConsumeTime() > 30000) {
            statEv("forced",
                    WaBodyBuilder.newInstance().build("sv_thread_time", String.valueOf(WaThreadHelper.getWaConsumeTime()))
                    );
        }
        boolean sync = hasFlag(flag, FLAG_FLUSH_CACHE_SYNC);
        WaCache.flush(true);//be safe
        flushSettings(sync);
    }

    /**
     * The upload runs only when a stat service class is configured; it re-enters handleMsg with
     * flag 0, so flushStatus runs a second time and the request counts as one not coming from the
     * service.
     */
    private static void flushAndUpload(int flag) {
        flushAndStat(flag);
        Class<? extends WaStatService> statService = WaApplication.getInstance().getStatService();
        if(statService != null) {
            handleMsg(WaEntry.MSG_UPLOAD_FILE, 0);
        }
    }

    /* ################## other define ########################*/
    public static class WaStatParams {
        /**
         * By default a record may be cached and an empty uuid is not allowed; realtimeStatCallback
         * is told the state of a realtime upload.
         */
        public static final boolean DEFAULT_ALLOW_CACHE = true;
        public static final boolean DEFAULT_ALLOW_EMPTY_UUID = false;
        public boolean allowCache = DEFAULT_ALLOW_CACHE;
        public boolean allowEmptyUuid = DEFAULT_ALLOW_EMPTY_UUID;
        public IRealtimeStatCallback realtimeStatCallback = null;
    }

    /**
     * Applies the same quota rules as handleUploadResult to a realtime upload, but always advances
     * the real upload time after a mobile success, and moves no files. Wifi successes and E_NONE
     * change nothing.
     */
    private static class MobileQuotaUploadCallback implements IUploadCallback<Object> {
        private long quota;
        private long curTime;
        private boolean currentMobile;
        public MobileQuotaUploadCallback(long quota, long curTime, boolean currentMobile) {
            this.quota = quota;
            this.curTime = curTime;
            this.currentMobile = currentMobile;
        }

        @Override
        public void onUploadFinished(int uploadedState, int uploadedSize,
                float compRatio, Object msgObj) {
            // E_NONE skips everything; a failure is reported into both the "system" and "forced"
            // records when the self-stat level is at most 4.
            if(uploadedState != WaErrorCode.E_NONE) {
                if(uploadedState == WaErrorCode.E_SUCCESS) {
                    if(currentMobile) {
                        if(uploadedSize>quota){
                            //如果用了全部额度还超了,设置下次可以流量上报的时间
                            long overQuota = uploadedSize - quota;
                            WaSetting.setQuota(0);
                            long interval = WaConfig.calcInterval(overQuota);
                            WaSetting.setForecastUploadedTime(curTime + interval);
                        } else {
                            long saveQuota = quota - uploadedSize;
                            // The saved quota is capped: with a maximum of 50000 and 70000 left
                            // over, 50000 is stored.
                            if(saveQuota>WaSetting.getMaxQuota())saveQuota = WaSetting.getMaxQuota();
                            WaSetting.setQuota(saveQuota);
                            WaSetting.setForecastUploadedTime(curTime);
                        }
                        WaSetting.setRealUploadedTime(curTime);
                        if(WaConfig.isDisableWaSelfStat()==false && WaSetting.getWaSelfStatLevel()<=3) {
                            int errcode = WaApplication.getHttpClientErrorCode();
                            WaEntry.statEv("system", WaBodyBuilder.newInstance()
                                    .build("sv_upfail", String.valueOf(uploadedState))
                                    .build("wa_errcodef", String.valueOf(errcode))
                                    .build("wa_errnt", WaApplication.getHttpClientNetworkStateAp()));
                            WaEntry.statEv("forced", WaBodyBuilder.newInstance()
                                    .build("svf_upfail", String.valueOf(uploadedState))
                                    .build("wa_errcode", String.valueOf(errcode))
                                    .build("wa_errnt", WaApplication.getHttpClientNetworkStateAp()));
                        }
                    }
                } else {
                    if(WaConfig.isDisableWaSelfStat()==false && WaSetting.getWaSelfStatLevel()<=4) {
                        int errcode = WaApplication.getHttpClientErrorCode();
                        WaEntry.statEv("system", WaBodyBuilder.newInstance()
                                .build("sv_upfail", String.valueOf(uploadedState))
                                .build("wa_errcodef", String.valueOf(errcode))
                                .build("wa_errnt", WaApplication.getHttpClientNetworkStateAp()));
                        WaEntry.statEv("forced", WaBodyBuilder.newInstance()
                                .build("svf_upfail", String.valueOf(uploadedState))
                                .build("wa_errcode", String.valueOf(errcode))
                                .build("wa_errnt", WaApplication.getHttpClientNetworkStateAp()));
                    }
                }
            }
        }
    }

    /**
     * Called from statRealtime with the upload state before any fallback to a cached stat.
     */
    public static interface IRealtimeStatCallback {
        public void onRealtimeStatFinished(final int uploadedState);
    }

    /**
     * Installed with initSetWaTester; by its signature, onStat receives the same item, config and
     * body that a stat passes to the cache.
     */
    public static interface IWaTester {
        public static interface IUploadingStateProvider {
            String getAp();
        }

        public void onStat(WaCacheItemInterface item, WaCacheConfig cacheConfig, WaBody wab, String... whatData);
        public void onUpload(int uploadedState, ByteArrayOutputStream baos);
    }

    /**
     * Receives the final state of an upload that uploadWithQuota started; a request skipped inside
     * the interval gets E_NONE.
     */
    public static interface IUploadServiceCallback {
        public void onUploadFinished(int uploadedState);
    }

    /**
     * E_NONE (-1) marks a result that handleUploadResult and MobileQuotaUploadCallback ignore and
     * that the fail counter does not count. E_SUCCESS is 0, and updateServiceFailCount counts
     * every other code as a failure.
     */
    public static class WaErrorCode {
        public static final int E_NONE = -1;
        public static final int E_SUCCESS = 0;
        public static final int E_FAIL = 1;
        public static final int E_FAIL_NETWORK_CHANGED = 2;
        public static final int E_FAIL_NETWORK_FAIL = 3;
        public static final int E_FAIL_RESPONSE_FAIL = 4;
        public static final int E_FAIL_VNO_NULL = 5;
        public static final int E_FAIL_DATA_NULL = 6;
        public static final int E_FAIL_RESPONSE_NULL = 7;
        public static final int E_FAIL_WRITE_EXCEPTION = 8;
        public static final int E_FAIL_FINALLY_IO_EXCEPTION = 9;
        public static final int E_FAIL_START_SERVICE_EXCEPTION = 10;
        public static final int E_FAIL_REQUEST_URL_EMPTY = 11;
    }
}
