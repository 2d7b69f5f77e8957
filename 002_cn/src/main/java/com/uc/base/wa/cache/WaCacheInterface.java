/*
 * Contract for a cache that stores or uploads one item under a config, a body and categories,
 * links a related cache and keeps per-category times.
 */
package com.uc.base.wa.cache;

import com.uc.base.wa.WaEntry;

public interface WaCacheInterface {
	public void putData(WaCacheItemInterface item, WaCacheConfig config,
			WaBody waBody, String... category);

	public void setRelatedCache(WaCacheInterface cache);

	public void uploadData(WaCacheItemInterface item,
			WaEntry.IUploadCallback<Object> callback, boolean isBackground,
			WaCacheConfig config, WaBody body, String... category);

	public void pushTime(String category);

	public long pullTime(String category);
}
