/*
 * Wraps a WaBodyBuilder as an event item: createEvent fills in the action and optional category,
 * and every set call cleans key and value with replaceWaStr before building. WaLogHelper later
 * hands the builder to WaEntry.
 */
package cn.uc.gamesdk.lib.wa;

import cn.uc.gamesdk.utils.text.StringUtil;

import com.uc.base.wa.WaBodyBuilder;

public class WaLogItem implements IWaContent {
    private WaBodyBuilder bodyBuilder;

    /**
     * 获取event协议Item
     *
     * @param eventAction 事件名称
     * @return
     */
    public static WaLogItem createEvent(String eventAction) {
        return createEvent(eventAction, null);
    }

    /**
     * 获取event协议Item
     *
     * @param eventAction    事件名称
     * @param eventCategory 事件所属对象
     * @return
     */
    public static WaLogItem createEvent(String eventAction, String eventCategory) {
        WaLogItem item = new WaLogItem();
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
     * Private, so items come only from createEvent, each with its own fresh builder.
     */
    private WaLogItem() {
        bodyBuilder = WaBodyBuilder.newInstance();
    }

    @Override
    public void set(String key, String value) {
        bodyBuilder.build(WaLogHelper.replaceWaStr(key), WaLogHelper.replaceWaStr(value));
    }

    public WaBodyBuilder getWaBodyBuilder() {
        return bodyBuilder;
    }
}
