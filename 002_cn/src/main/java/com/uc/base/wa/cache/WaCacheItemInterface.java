/*
 * Per-item source of values by key and of extra protocol body entries.
 */
package com.uc.base.wa.cache;

import java.util.HashMap;

public interface WaCacheItemInterface {
	public String getData(String key);
	public void onFillProtocolBodyData(final HashMap<String, String> bodyData);
}
