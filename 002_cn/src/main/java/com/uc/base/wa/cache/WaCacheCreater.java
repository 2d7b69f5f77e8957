/*
 * Builds and memoizes the per-thread collection plan for a cache. For a category and an optional
 * strategy, it sorts the strategy's and the system provider's key-to-thread maps into main,
 * background and sync key lists. It packs those lists into three WaConfigItem objects, wraps them
 * in a WaCacheConfig and stores that on the WaCache under a combined key. System key lists are
 * computed once and kept in static fields that every later build shares, and a repeat call with
 * the same category and strategy class returns the stored config.
 */
package com.uc.base.wa.cache;

import android.util.Log;

import com.uc.base.wa.config.WaConfigItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WaCacheCreater {
	/**
	 * Split system key lists, filled on the first build and reused for every category and strategy
	 * afterwards. The head or body group is recomputed only while one of its three arrays is still
	 * null.
	 */
	private static String[] systemHeadMainKeys = null;
	private static String[] systemHeadBackgroundKeys = null;
	private static String[] systemHeadSyncKeys = null;
	private static String[] systemBodyMainKeys = null;
	private static String[] systemBodyBackgroundKeys = null;
	private static String[] systemBodySyncKeys = null;
	
	/**
	 * Joins the category and the strategy class name: "video" with a strategy of class com.a.B
	 * gives "video#com.a.B". Without a strategy the category alone is the key, so the two cases
	 * are cached apart. An anonymous strategy class has no canonical name, which gives a key
	 * ending in "#null".
	 */
	private static String makeConfigKey(String category,
			WaOperStrategyInterface waThreadStrategy) {
		String configKey = category;
		if (waThreadStrategy != null) {
			String className = waThreadStrategy.getClass().getCanonicalName();
			configKey = category + "#" + className;
		}
		return configKey;
	}
	
	public static WaCacheInterface create(String category) {
		WaCacheInterface cache = new WaCache(category);
		return cache;
	}

	/**
	 * Returns the stored or newly built config. Returns null after logging a stack trace when the
	 * cache is not a WaCache (a null cache included) or the category is null. WaSystemDataHelper
	 * must hold a provider before a new config is built, because its getInstance result is
	 * dereferenced directly.
	 */
	public static WaCacheConfig updateCacheConfig(String category,
			WaCacheInterface cacheInterface,
			WaOperStrategyInterface waThreadStrategy) {
		WaCacheConfig config = null;
		if (!(cacheInterface instanceof WaCache)) {
			Log.e("gzm_wa_WaCacheCreater", "", new Throwable());
			return config;
		}

		if (category == null) {
			Log.e("gzm_wa_WaCacheCreater", "", new Throwable());
			return config;
		}

		WaCache cache = (WaCache) cacheInterface;
		String configKey = makeConfigKey(category, waThreadStrategy);
		config = cache.getCacheConfig(configKey);
		if (config != null) {
			return config;
		} else {
			HashMap<String, Integer> headOperaMap = null;
			HashMap<String, Integer> bodyOperaMap = null;
			// The body map gets the head strategy first and the body strategy on top. Body keys
			// therefore include every head key, and a key named by both takes its body thread.
			if (waThreadStrategy != null) {
				headOperaMap = new HashMap<String, Integer>();
				waThreadStrategy.initHeadOperationsStrategy(headOperaMap);
				bodyOperaMap = new HashMap<String, Integer>();
				waThreadStrategy.initHeadOperationsStrategy(bodyOperaMap);
				waThreadStrategy.initBodyOperationsStrategy(bodyOperaMap);
			}

			HashMap<String, Integer> systemHeadOperaMap = new HashMap<String, Integer>();
			WaSystemDataHelper.getInstance().initHeadOperationsStrategy(systemHeadOperaMap);
			// Same merge for the system provider: system body keys also cover its head keys.
			HashMap<String, Integer> systemBodyOperaMap = new HashMap<String, Integer>();
			WaSystemDataHelper.getInstance().initHeadOperationsStrategy(systemBodyOperaMap);
			WaSystemDataHelper.getInstance().initBodyOperationsStrategy(systemBodyOperaMap);
			
			WaConfigItem mainThreadJobConfig = new WaConfigItem();
			WaConfigItem cacheThreadJobConfig = new WaConfigItem();
			WaConfigItem syncThreadJobConfig = new WaConfigItem();

			// Zero-length seed for toArray: each non-empty list gets a new array of its own size,
			// while an empty list returns this shared empty array.
			String[] retStr = new String[0];
			if (headOperaMap != null) {
				ArrayList<String> mainThreadCategory = new ArrayList<String>();
				ArrayList<String> backgroundThreadCategory = new ArrayList<String>();
				ArrayList<String> syncThreadCategory = new ArrayList<String>();
				Set<Map.Entry<String, Integer>> headOperaSet = headOperaMap
						.entrySet();
				// Thread values are unboxed and compared. THREAD_MAIN (also THREAD_DEFAULT, both
				// 0) goes to main and THREAD_BACKGROUND to background; THREAD_SYNC or any other
				// value falls to sync.
				for (Map.Entry<String, Integer> entry : headOperaSet) {
					if (entry.getValue() == WaOperStrategyInterface.THREAD_MAIN) {
						mainThreadCategory.add(entry.getKey());
					} else if (entry.getValue() == WaOperStrategyInterface.THREAD_BACKGROUND) {
						backgroundThreadCategory.add(entry.getKey());
					} else {
						syncThreadCategory.add(entry.getKey());
					}
				}

				mainThreadJobConfig.buildHeadConfig(mainThreadCategory
						.toArray(retStr));
				cacheThreadJobConfig.buildHeadConfig(backgroundThreadCategory
						.toArray(retStr));
				syncThreadJobConfig.buildHeadConfig(syncThreadCategory
						.toArray(retStr));
			}

			if (bodyOperaMap != null) {
				ArrayList<String> mainThreadCategory = new ArrayList<String>();
				ArrayList<String> backgroundThreadCategory = new ArrayList<String>();
				ArrayList<String> syncThreadCategory = new ArrayList<String>();
				Set<Map.Entry<String, Integer>> bodyOperaSet = bodyOperaMap
						.entrySet();
				for (Map.Entry<String, Integer> entry : bodyOperaSet) {
					if (entry.getValue() == WaOperStrategyInterface.THREAD_MAIN) {
						mainThreadCategory.add(entry.getKey());
					} else if (entry.getValue() == WaOperStrategyInterface.THREAD_BACKGROUND) {
						backgroundThreadCategory.add(entry.getKey());
					} else {
						syncThreadCategory.add(entry.getKey());
					}
				}

				mainThreadJobConfig.buildBodyConfig(mainThreadCategory
						.toArray(retStr));
				cacheThreadJobConfig.buildBodyConfig(backgroundThreadCategory
						.toArray(retStr));
				syncThreadJobConfig.buildBodyConfig(syncThreadCategory
						.toArray(retStr));
			}
			
			if (systemHeadOperaMap != null) {
				// Only the first build sorts the system map; later builds reuse the static arrays
				// even if the provider would now report other keys.
				if (systemHeadMainKeys==null||systemHeadBackgroundKeys==null||systemHeadSyncKeys==null) {
					ArrayList<String> mainThreadCategory = new ArrayList<String>();
					ArrayList<String> backgroundThreadCategory = new ArrayList<String>();
					ArrayList<String> syncThreadCategory = new ArrayList<String>();
					Set<Map.Entry<String, Integer>> systemHeadOperaSet = systemHeadOperaMap
							.entrySet();
					for (Map.Entry<String, Integer> entry : systemHeadOperaSet) {
						if (entry.getValue() == WaOperStrategyInterface.THREAD_MAIN) {
							mainThreadCategory.add(entry.getKey());
						} else if (entry.getValue() == WaOperStrategyInterface.THREAD_BACKGROUND) {
							backgroundThreadCategory.add(entry.getKey());
						} else {
							syncThreadCategory.add(entry.getKey());
						}
					}
					
					systemHeadMainKeys = mainThreadCategory.toArray(retStr);
					systemHeadBackgroundKeys = backgroundThreadCategory.toArray(retStr);
					systemHeadSyncKeys = syncThreadCategory.toArray(retStr);
				}
				
				mainThreadJobConfig.buildSystemHeadConfig(systemHeadMainKeys);
				cacheThreadJobConfig.buildSystemHeadConfig(systemHeadBackgroundKeys);
				syncThreadJobConfig.buildSystemHeadConfig(systemHeadSyncKeys);
			}
			
			if (systemBodyOperaMap != null) {
				if (systemBodyMainKeys==null||systemBodyBackgroundKeys==null||systemBodySyncKeys==null) {
					ArrayList<String> mainThreadCategory = new ArrayList<String>();
					ArrayList<String> backgroundThreadCategory = new ArrayList<String>();
					ArrayList<String> syncThreadCategory = new ArrayList<String>();
					Set<Map.Entry<String, Integer>> systemBodyOperaSet = systemBodyOperaMap
							.entrySet();
					for (Map.Entry<String, Integer> entry : systemBodyOperaSet) {
						if (entry.getValue() == WaOperStrategyInterface.THREAD_MAIN) {
							mainThreadCategory.add(entry.getKey());
						} else if (entry.getValue() == WaOperStrategyInterface.THREAD_BACKGROUND) {
							backgroundThreadCategory.add(entry.getKey());
						} else {
							syncThreadCategory.add(entry.getKey());
						}
					}
					
					systemBodyMainKeys = mainThreadCategory.toArray(retStr);
					systemBodyBackgroundKeys = backgroundThreadCategory.toArray(retStr);
					systemBodySyncKeys = syncThreadCategory.toArray(retStr);
				}
				
				mainThreadJobConfig.buildSystemBodyConfig(systemBodyMainKeys);
				cacheThreadJobConfig.buildSystemBodyConfig(systemBodyBackgroundKeys);
				syncThreadJobConfig.buildSystemBodyConfig(systemBodySyncKeys);
			}
			

			// A job config is set only when it holds keys, so a thread with nothing to collect
			// gets no job config here.
			config = new WaCacheConfig(category);

			if (!mainThreadJobConfig.isEmpty()) {
				config.setMainThreadJobConfig(mainThreadJobConfig);
			}
			if (!cacheThreadJobConfig.isEmpty()) {
				config.setBackgroundThreadJobConfig(cacheThreadJobConfig);
			}
			if (!syncThreadJobConfig.isEmpty()) {
				config.setSyncThreadJobConfig(syncThreadJobConfig);
			}

			// Stored under the combined key, so the next call with the same category and strategy
			// class returns this instance from the lookup above.
			cache.putCacheConfig(configKey, config);
		}

		return config;
	}

}
