/*
 * Names the persisted bookkeeping values (quota, forecast and real upload times, service failure
 * count, disable date) and reads and writes them through WaSettingProvider, where an unset value
 * reads as 0. The tunable limits live in volatile fields that are not persisted and start from
 * their defaults in each new process.
 */
package com.uc.base.wa.config;

import com.uc.base.wa.component.WaSettingProvider;

/**
 * WA's upload bookkeeping (stored through WaSettingProvider) and its limits.
 */
public class WaSetting {
    /**
     * These are keys in WaSettingProvider's map, and in its preferences once flushed; renaming one
     * loses the stored value.
     */
    private static final String QUOTA = "wa_quota";
    private static final String FORECAST_UPLOADED = "wa_forecast_uploaded";
    private static final String REAL_UPLOADED = "wa_real_uploaded";
    private static final String SERVICE_FAIL_COUNT = "wa_service_fail_count";
    private static final String DISABLE_SERVICE_DATE = "wa_disable_service_date";

    private static volatile long mobileQuotaPerMin = 10 * 1024;
    private static volatile int maxCacheTotalLine = 500;
    private static volatile boolean autoDisableUploadByService;

    private static long get(String key) {
        // Unset keys read as 0, so a removed value and one never written look the same.
        return WaSettingProvider.getInstatnce().getLongValueSync(key, 0);
    }

    private static void set(String key, long value) {
        // Changes only the in-memory map; the value reaches storage on the provider's next flush.
        WaSettingProvider.getInstatnce().setLongValue(key, value);
    }

    public static long getQuota() { return get(QUOTA); }
    public static void setQuota(long v) { set(QUOTA, v); }
    public static long getForecastUploadedTime() { return get(FORECAST_UPLOADED); }
    public static void setForecastUploadedTime(long v) { set(FORECAST_UPLOADED, v); }
    public static long getRealUploadedTime() { return get(REAL_UPLOADED); }
    public static void setRealUploadedTime(long v) { set(REAL_UPLOADED, v); }
    public static long getServiceUploadFailCount() { return get(SERVICE_FAIL_COUNT); }
    public static void setServiceUploadFailCount(long v) { set(SERVICE_FAIL_COUNT, v); }
    /**
     * Removes the key, so the next flush drops it from storage rather than storing 0.
     */
    public static void removeServiceUploadFailCount() { WaSettingProvider.getInstatnce().remove(SERVICE_FAIL_COUNT); }
    public static long getDisableServiceUploadDate() { return get(DISABLE_SERVICE_DATE); }
    public static void setDisableServiceUploadDate(long v) { set(DISABLE_SERVICE_DATE, v); }
    public static void removeDisableServiceUploadDate() { WaSettingProvider.getInstatnce().remove(DISABLE_SERVICE_DATE); }

    /** Mobile quota accrues per minute up to an hour's worth. */
    public static long getMaxQuota() { return mobileQuotaPerMin * 60; }
    /**
     * The per-minute rate used by WaConfig's quota arithmetic; at the default 10240, getMaxQuota
     * caps at 614400.
     */
    public static long getMobileQuotaPerMin() { return mobileQuotaPerMin; }
    public static void setUploadMobileQuotaPerMin(long v) { mobileQuotaPerMin = v; }
    public static long getUploadWifiSize() { return 1024 * 1024; }
    /**
     * Both intervals are 600000 ms (ten minutes), so WaConfig's network choice gives the same
     * value either way.
     */
    public static long getMobileUploadTimeInterval() { return 600000; }
    public static long getWifiUploadTimeInterval() { return 600000; }
    public static long getUploadStartupDelayTime() { return 30000; }
    public static int getWaSelfStatLevel() { return 5; }
    public static int getMaxCacheTotalLine() { return maxCacheTotalLine; }
    public static void setMaxCacheTotalLine(int v) { maxCacheTotalLine = v; }
    public static boolean isAutoDisableUploadByService() { return autoDisableUploadByService; }
    public static void setAutoDisableUploadByService(boolean v) { autoDisableUploadByService = v; }
}
