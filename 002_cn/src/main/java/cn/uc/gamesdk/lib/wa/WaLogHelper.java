/*
 * Funnels SDK analytics events into the WaEntry statistics library. Every stat call first drops an
 * empty category or page, a null item, or WA switched off in WaLogConfig. It then hands the item's
 * builder to WaEntry and logs any thrown exception instead of passing it on. Items come from
 * WaLogItem or WaLogItemCount, whose keys and values are cleaned by replaceWaStr. The nested
 * Builder collects category, action, extras and ID keys in any order, then routes them through the
 * same statEv overloads on statItem or statCount.
 */
package cn.uc.gamesdk.lib.wa;

import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStatWA;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import com.uc.base.wa.IWaItem;
import com.uc.base.wa.WaEntry;
import com.uc.base.wa.adapter.WaApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class WaLogHelper {

    /**
     * Lazily created by getDefaultItem and shared by every directly-uploaded event.
     */
    private static IWaItem defaultItem;
    /**
     * 获取WA协议Item
     */
    private static IWaItem getDefaultItem() {
        // Built on first call and reused afterwards.
        if (defaultItem == null) {
            defaultItem = new IWaItem() {
                @Override
                public void onFillProtocolBodyData(
                        IWaProtocolHelper protoHelper,
                        HashMap<String, String> map,
                        String assignedLt) {
                    // A non-null assignedLt selects the assigned-type body; otherwise the body is
                    // written as an ev record.
                    if (assignedLt != null) {
                        protoHelper.buildAssigned(map, assignedLt);
                    } else {
                        protoHelper.buildEv(map);
                    }
                }

                @Override
                public String getData(String key) {
                    // Returns null for every key, so this item contributes no values of its own.
                    return null;
                }

                @Override
                public void initHeadOperationsStrategy(
                        HashMap<String, Integer> map) {

                }

                @Override
                public void initBodyOperationsStrategy(
                        HashMap<String, Integer> map) {

                }
            };
        }
        return defaultItem;
    }


    /**
     * 按照扁头(ev)协议统计事件<br/>
     *
     * @param ev_ct 事件所属对象
     * @param item  要记录的键值对
     * @param ids   用于加ID的 key 的任意组合
     */
    public static void statEv(String ev_ct, WaLogItem item, String... ids) {
        // Delegates with directly=false, so the event goes through WaEntry.statEv.
        statEv(false, ev_ct, item, ids);
    }

    /**
     * 按照扁头(ev)协议统计事件<br/>
     *
     * @param ev_ac
     * @param ev_ct
     * @param map
     */
    public static void statEv(String ev_ac, String ev_ct, Map<String, String> map) {
        // Unlike the other overloads, this skips the empty, null and WaLogConfig checks and goes
        // straight to UCStatWA.statAnalysis; Builder.statItem uses it when there is no
        // WaApplication.
        UCStatWA.statAnalysis(ev_ac, ev_ct, map);
    }

    /**
     * 按照扁头(ev)协议统计事件<br/>
     *
     * @param directly   格式化直接上传
     * @param ev_ct      ev_ct事件所属对象
     * @param item       item 要记录的键值对
     * @param ids        用于加ID的 key 的任意组合
     */
    public static void statEv(boolean directly, String ev_ct, WaLogItem item, String... ids) {
        // Shared guard: an empty ev_ct, a null item or WA switched off in config makes the call a
        // silent no-op.
        if (StringUtil.isEmpty(ev_ct) || item == null
                || !getWaConfig().isWaOn()) {
            return;
        }
        try {
            if (directly) {
                // Inside this branch directly is true, so the second argument is always false; the
                // default item decides how the body is laid out.
                WaEntry.stat(ev_ct, !directly, getDefaultItem(), item.getWaBodyBuilder(), ids);
            } else {
                WaEntry.statEv(ev_ct, item.getWaBodyBuilder(), ids);
            }
        } catch (Exception e) {
            // Failures are only logged, so a statistics error never reaches the caller.
            UCLog.error(e.getMessage());
        }
    }


    /**
     * 按照扁头(ev)协议统计计数事件 <br/>
     */
    public static void statEv(String ev_ct, WaLogItemCount item) {
        if (StringUtil.isEmpty(ev_ct) || item == null
                || !getWaConfig().isWaOn()) {
            return;
        }
        try {
            // Each call adds exactly 1 to the counter identified by the item's key builder.
            WaEntry.statEvCount(ev_ct, item.getWaKeyBuilder(), 1);
        } catch (Exception e) {
            UCLog.error(e.getMessage());
        }
    }


    /**
     * 统计页面访问信息
     *
     * @param page    页面的名字
     * @param item    需要统计的信息
     * @param idArray 要使用统计自定义 pv 功能从 pv 协议数据中分出来统计的 key 的组合
     */
    @Deprecated
    public static void statPv(String page, WaLogItem item, String... idArray) {
        if (StringUtil.isEmpty(page) || item == null
                || !getWaConfig().isWaOn()) {
            return;
        }
        try {
            WaEntry.statPv(page, item.getWaBodyBuilder(), idArray);
        } catch (Exception e) {
            UCLog.error(e.getMessage());
        }
    }

    /**
     * 原生统计接口
     *
     * @param page     页面的名字
     * @param waItem   需要统计的自定义协议
     * @param item     需要统计的信息
     * @param keyArray 要使用统计自定义 pv 功能从 pv 协议数据中分出来统计的 key 的组合
     */
    public static void stat(String page, IWaItem waItem, WaLogItem item, String... keyArray) {
        if (StringUtil.isEmpty(page) || item == null
                || !getWaConfig().isWaOn()) {
            return;
        }
        try {
            // Here the caller's own IWaItem shapes the body, and the flag is fixed to true.
            WaEntry.stat(page, true, waItem, item.getWaBodyBuilder(), keyArray);
        } catch (Exception e) {
            UCLog.error(e.getMessage());
        }
    }


    /**
     * 开始对 timerName 计时 <br/>
     */
    public static void statBegin(String ev_ac, String timerName) {
        // With WA off no timer is started, and statEnd likewise returns 0 without calling WaEntry.
        if (!getWaConfig().isWaOn()) {
            return;
        }
        WaEntry.timeBegin(ev_ac, timerName);
    }

    /**
     * 结束计时并返回经过的时间<br/>
     */
    public static long statEnd(String ev_ac, String timerName) {
        if (!getWaConfig().isWaOn()) {
            return 0;
        }
        return WaEntry.timeEnd(ev_ac, timerName);
    }

    /**
     * 传入的字符串必须为带有 msg 前缀的字符串，如 msg_paused 之类。
     *
     * @param str
     */
    public static void handleMsg(String str) {
    	handleMsg(str, false);
    }
    
    /**
     * 传入的字符串必须为带有 msg 前缀的字符串，如 msg_paused 之类。
     *
     * @param str
     * @param force 强制处理
     */
    public static void handleMsg(String str, boolean force) {

    	// force skips the WaApplication check and the empty-string and config checks; a null str
    	// then simply matches no case below.
    	if (!force) {
        	if (WaApplication.getInstance() == null) {
        		return;
        	}
        	
        	if (StringUtil.isEmpty(str) || !getWaConfig().isWaOn()) {
        		return;
        	}
    	}

        // Each known message string maps to a fixed code for WaEntry.handleMsg; any other string
        // is ignored.
        if ("msg_paused".equals(str)) {
            WaEntry.handleMsg(2);
        } else if ("msg_exited".equals(str)) {
            WaEntry.handleMsg(4);
        } else if ("msg_crashed".equals(str)) {
            WaEntry.handleMsg(8);
        } else if ("msg_upload_file".equals(str)) {
            WaEntry.handleMsg(1);
        }
    }

    public static WaLogConfig getWaConfig() {
        // Looked up in SystemConfig on every call, not cached here.
        WaLogConfig config = SystemConfig.instance().get(WaLogConfig.class);
        return config;
    }


    /**
     * 将字符串中可能影响WAItem方法的特殊字符去除
     * @param value
     * @return replaced string
     */
    public static String replaceWaStr(String value){
        // Null or empty input becomes an empty string, so the result is never null.
        if(StringUtil.isEmpty(value)){
            value = "";
        }else{
            // Strips newline, backtick, equals sign, space and carriage return; for example "a
            // b=c\n" becomes "abc". Each indexOf check skips the replace when that character is
            // absent.
            if(-1 != value.indexOf('\n')){
                value = value.replace("\n", "");
            }
            if(-1 != value.indexOf('`')){
                value = value.replace("`", "");
            }
            if(-1 != value.indexOf('=')){
                value = value.replace("=", "");
            }
            if(-1 != value.indexOf(' ')){
                value = value.replace(" ", "");
            }
            if(-1 != value.indexOf('\r')){
                value = value.replace("\r", "");
            }
        }

        return value;
    }
    
    
    /**
     * Each call returns a fresh Builder; nothing is shared between builders.
     */
    public static Builder builder() {
    	return new Builder();
    }
    
    /** 包装统计事件的建造类 */
    public static class Builder {
    	/**
    	 * Required together with action; checkRequired rejects the event when either is empty.
    	 */
    	private String category; // ev_ct
    	private String action; // ev_ac
    	private Map<String, String> extra; // ev_mp
    	/**
    	 * Sent to WaEntry as ID keys; being a set, a key given twice is sent once.
    	 */
    	private Set<String> publicParams; // publicParams
    	/**
    	 * Set only by directly(); nothing clears it once set.
    	 */
    	private boolean directly; // 格式化直接上传
    	
    	
    	/** 缺少必填项时返回 true */
    	private boolean checkRequired() {
    		// Category is checked before action, so with both missing only the category message is
    		// passed to Check.d.
    		if (StringUtil.isEmpty(category)) {
    			Check.d(false, "Call atCategory method first.");
    			return true;
    		}
    		
    		if (StringUtil.isEmpty(action)) {
    			Check.d(false, "Call forAction method first.");
    			return true;
    		}
    		return false;
    	}
    	
    	private void fillContent(IWaContent content) {
    		// Copies each extra pair into the item, whose set() cleans both key and value; with no
    		// extras nothing is added.
    		if (extra != null) {
    			Iterator<Entry<String, String>> iter = extra.entrySet().iterator();
    			while (iter.hasNext()) {
    				Entry<String, String> entry = iter.next();
    				content.set(entry.getKey(), entry.getValue());
    			}
    		}
    	}
    	
    	/** Category */
    	public Builder atCategory(String category) {
    		this.category = category;
    		return this;
    	}
    	
    	/** Action */
    	public Builder forAction(String action) {
    		this.action = action;
    		return this;
    	}
    	
    	/** Extra */
    	public Builder withExtra(String key, String value) {
    		// The pair is stored only when StringUtil.isEmailString returns false for the key; the
    		// map is created on the first stored pair, and a repeated key overwrites the earlier
    		// value.
    		if (!StringUtil.isEmailString(key)) {
    			extra = extra != null ? extra : new HashMap<String, String>();
    			extra.put(key, StringUtil.ensureNotNull(value));
    		}
    		return this;
    	}
    	
    	/** 主要用于加 ID(in Extra) 的 key */
    	public Builder withPublicParam(String... pubParam) {
    		// An empty argument list leaves the set untouched; the set is created on the first
    		// non-empty call.
    		if (!CollectionUtil.isEmpty(pubParam)) {
    			publicParams = publicParams != null ? publicParams : new HashSet<String>();
    			publicParams.addAll(Arrays.asList(pubParam));
    		}
    		return this;
    	}
    	
    	/** 格式化直接上传 */
    	public Builder directly() {
    		this.directly = true;
    		return this;
    	}
    	
    	/** 记录灵活的事件 */
    	public void statItem() {
    		if (checkRequired()) return;
    		// Without a WaApplication, a directly event falls back to UCStatWA with the raw
    		// extras: no public-param keys, no replaceWaStr cleaning, and extra is null if
    		// withExtra never stored a pair.
    		if (directly && WaApplication.getInstance() == null) {
    			statEv(action, category, extra);
    			return;
    		}
    		// The action goes into the item as ev_ac; the category is passed separately as ev_ct.
    		WaLogItem item = WaLogItem.createEvent(action);
    		fillContent(item);
    		// With no public-param keys the call passes an empty varargs array.
    		if (publicParams == null) {
    			WaLogHelper.statEv(directly, category, item);
    		} else {
    			WaLogHelper.statEv(directly, category, item, publicParams.toArray(new String[publicParams.size()]));
    		}
    	}
    	
    	/** 记录固定的事件 */
    	public void statCount() {
			if (checkRequired()) return;
			// Counting ignores directly and publicParams; each statCount adds one to the counter
			// for these keys.
			WaLogItemCount count = WaLogItemCount.createEvent(action);
			fillContent(count);
			WaLogHelper.statEv(category, count);
		}
    }
}
