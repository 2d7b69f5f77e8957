/*
 * Wraps a WaKeyBuilder as a counting-event key: createEvent fills in the action and optional
 * category, and every set call cleans key and value with replaceWaStr. WaLogHelper.statEv passes
 * the builder to WaEntry.statEvCount.
 */
package cn.uc.gamesdk.lib.wa;

import cn.uc.gamesdk.utils.text.StringUtil;

import com.uc.base.wa.WaKeyBuilder;

public class WaLogItemCount implements IWaContent {
	private WaKeyBuilder keyBuilder;
	
    /**
     * 获取event协议Item
     * 
     * @param eventAction 事件名称
     * @return
     */
    public static WaLogItemCount createEvent(String eventAction) {
    	return createEvent(eventAction, null);
    }
    
    /**
     * 获取event协议Item
     * 
     * @param eventAction 事件名称
     * @param eventCategory 事件所属对象
     * @return
     */
    public static WaLogItemCount createEvent(String eventAction, String eventCategory) {
        WaLogItemCount item = new WaLogItemCount();
        // An empty action or category is skipped rather than written as an empty field.
        if (!StringUtil.isEmpty(eventAction)) {
            item.set("ev_ac", eventAction);
        }
        
        if (!StringUtil.isEmpty(eventCategory)) {
            item.set("ev_ct", eventCategory);
        }
        
        return item;
    }
    
    /**
     * Private, so instances come only from createEvent, each with its own fresh key builder.
     */
    private WaLogItemCount() {
    	keyBuilder = WaKeyBuilder.newInstance();
    }

    @Override
    public void set(String key, String value) {
    	keyBuilder.build(WaLogHelper.replaceWaStr(key), WaLogHelper.replaceWaStr(value));
    }
    
    public WaKeyBuilder getWaKeyBuilder() {
		return keyBuilder;
	}
}
