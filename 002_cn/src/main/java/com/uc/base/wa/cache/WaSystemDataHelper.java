/*
 * Holds one static system data provider; getInstance returns null until setWaSystemDataImpl stores
 * one.
 */
package com.uc.base.wa.cache;

import com.uc.base.wa.WaEntry;

public class WaSystemDataHelper {
	private static WaEntry.WaSystemDataProvider provider = null;
	
	private WaSystemDataHelper(){}
	
	public static WaEntry.WaSystemDataProvider getInstance(){
		return provider;
	}
	
	public static void setWaSystemDataImpl(WaEntry.WaSystemDataProvider waSystemDataProvider){
		provider = waSystemDataProvider;
	}
}
