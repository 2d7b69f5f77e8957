/*
 * Holds per-category configs in a static map, and the first lookup of a category creates a default
 * level-2 config for it. The class also keeps process-wide settings (app name, tester hooks) and
 * turns WaSetting limits into quotas, intervals and directories. Quotas use the same units as
 * WaSetting's per-minute rate and accrue per whole minute.
 */
package com.uc.base.wa.config;

import com.uc.base.wa.WaEntry;
import com.uc.base.wa.adapter.WaApplication;

import java.io.File;
import java.util.HashMap;

/**
 * A category's config (its upload level, related category, assigned lt and hit attributes), kept
 * by category, with WA's paths and quota arithmetic.
 */
public class WaConfig {
    /** Upload levels; level 1 is uploaded first. */
    public static final int[] LEVELS = {1, 2, 3};
    private static final int DEFAULT_LEVEL = 2;

    /**
     * Guarded by its own monitor; getInstance, putCategorieId and getSessionLevel all lock it.
     */
    private static final HashMap<String, WaConfig> configs = new HashMap<String, WaConfig>();
    private static volatile String appName;
    private static WaEntry.IWaTester waTester;
    private static WaEntry.IWaTester.IUploadingStateProvider uploadingStateProvider;
    private static volatile boolean disableWaSelfStat;

    private final int level;
    private final String relatedCategory;
    private final String assignedLt;
    private final HashMap<String, WaHitAttribute> hitAttributes = new HashMap<String, WaHitAttribute>();

    public WaConfig(int level, String relatedCategory, String assignedLt) {
        this.level = level;
        this.relatedCategory = relatedCategory;
        this.assignedLt = assignedLt;
    }

    /** ac null: the attribute of every action of ct that has none of its own. */
    public WaConfig putHitAttribute(String ct, String ac, WaHitAttribute attribute) {
        // Keys are ct and ac joined by "|"; a null ac becomes the text "null" in the key.
        hitAttributes.put(ct + "|" + ac, attribute);
        return this;
    }

    public int getLevel() { return level; }
    public String getRelatedCategory() { return relatedCategory; }
    public String getAssignedLt() { return assignedLt; }

    public WaHitAttribute getHitAttribute(String ct, String ac) {
        return hitAttributes.get(ct + "|" + null);
    }

    public static WaConfig getInstance(String category) {
        synchronized (configs) {
            WaConfig config = configs.get(category);
            if (config == null) {
                // Stored so later lookups share the same object; putCategorieId can still replace
                // it.
                config = new WaConfig(DEFAULT_LEVEL, null, null);
                configs.put(category, config);
            }
            return config;
        }
    }

    public static WaConfig getConfig(String category) {
        return getInstance(category);
    }

    /**
     * Looks up the exact ct|ac key, creating the category's default config first if none exists.
     */
    public static WaHitAttribute getHitAttribute(String category, String ct, String ac) {
        return getInstance(category).hitAttributes.get(ct + "|" + ac);
    }

    public static void putCategorieId(String category, WaConfig config) {
        synchronized (configs) {
            configs.put(category, config);
        }
    }

    public static void setAppName(String name) { appName = name; }
    public static String getAppName() { return appName; }
    public static void setWaTester(WaEntry.IWaTester tester) { waTester = tester; }
    public static WaEntry.IWaTester getWaTester() { return waTester; }
    public static void setWaTesterUploadingStateProvider(WaEntry.IWaTester.IUploadingStateProvider p) { uploadingStateProvider = p; }
    public static boolean isDisableWaSelfStat() { return disableWaSelfStat; }

    /** Disabled through updateConfig(CFG_TYPE_DISABLE_ID, id) with an id other than "0". */
    public static boolean isAllDisable() {
        // Reads the id cached by WaIpcHelper; null, empty and "0" all mean enabled.
        String id = WaIpcHelper.getDisableId();
        return id != null && id.length() > 0 && !"0".equals(id);
    }

    /** The mobile quota earned in intervalMs, at most the max quota. */
    public static long calcMobileQuota(long intervalMs) {
        // Counts whole minutes only: 150000 ms gives 2 × 10240 = 20480 at the default rate. A
        // negative interval gives 0, and the result is capped at an hour's worth (614400).
        long quota = Math.max(0, intervalMs) / 60000 * WaSetting.getMobileQuotaPerMin();
        return Math.min(quota, WaSetting.getMaxQuota());
    }

    /** How long it takes to earn overQuota again. */
    public static long calcInterval(long overQuota) {
        // Inverse of calcMobileQuota: 20480 at 10240 per minute gives 120000 ms. The max(1, …)
        // avoids dividing by zero when the rate is set to 0.
        return overQuota * 60000 / Math.max(1, WaSetting.getMobileQuotaPerMin());
    }

    public static long getUploadTimeInterval() {
        return WaApplication.getInstance().isMobileNetwork() ? WaSetting.getMobileUploadTimeInterval()
                : WaSetting.getWifiUploadTimeInterval();
    }

    public static long getUploadMobileSize(long quota) {
        return Math.min(quota, WaSetting.getMaxQuota());
    }

    private static String dir(String path) {
        // Creates the directory on every call; the result of mkdirs is ignored, so the path is
        // returned even if creation fails.
        new File(path).mkdirs();
        return path;
    }

    public static String getSavePath() {
        return dir(WaApplication.getInstance().getSavedDir() + "/wa");
    }

    public static String getUploadedPath() {
        return dir(getSavePath() + "/uploaded");
    }

    public static int getSessionLevel(String sessionName) {
        synchronized (configs) {
            WaConfig config = configs.get(sessionName);
            // Unlike getInstance, this does not add an unknown session name to the map.
            return config == null ? DEFAULT_LEVEL : config.level;
        }
    }

    public static int getMaxLineCount(int level) {
        return WaSetting.getMaxCacheTotalLine();
    }
}
