/*
 * Gathers device and network parameters into string maps and flattens any such map into one
 * "key:val|key:val" string for the network layer. The constructor reads the fixed device values
 * once into extraParams. Each get() call copies them and adds network, orientation and utdid
 * values read at that moment. The utdid comes from a static provider shared by all instances, so
 * it must be registered through setUTDIDProvider before get() if the utdid entry is wanted.
 * getEx() instead returns pack parameters whose keys start with "ex_".
 */
package cn.uc.gamesdk.lib.network.protocol;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.pack.PackParamIni;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.net.NetworkType;
import cn.uc.gamesdk.utils.settings.Prefs;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClientExtraInfo {
    
    /**
     * Shared by every instance and null until setUTDIDProvider is called, so getUTDID() returns
     * null and get() omits "utdid" until then.
     */
    private static UTDIDProvider utdidProvider;
    
    /**
     * Insertion order is kept, but get() copies these entries into a HashMap, so that order does
     * not reach the output string.
     */
    private final Map<String, String> extraParams = new LinkedHashMap<String, String>();// 设备级别参数信息，目前不考虑动态变化。
    
    public static void setUTDIDProvider(UTDIDProvider provider) {
        utdidProvider = provider;
    }

    public static String getUTDID() {
        return utdidProvider == null ? null : utdidProvider.getValue();
    }

    public ClientExtraInfo() {
        initDeviceInfo();
    }

    /**
     * 初始化设备信息
     */
    private void initDeviceInfo() {
        extraParams.put("imei", PhoneInfoUtil.getIMEI());
        extraParams.put("imsi", PhoneInfoUtil.getIMSI());
        extraParams.put("model", CommonConst.CLIENT_PARAM_KEY_EX_MODEL);
        extraParams.put("mobi", PhoneInfoUtil.getMobileNum());

        extraParams.put("resX", String.valueOf(DisplayUtil.getScreenWidth()));
        extraParams.put("resY", String.valueOf(DisplayUtil.getScreenHeight()));
    }
    
    /**
     * 网络层统一需要的参数格式串，由统一的方法生成并传入，不要让网络层知道格式
     */
    public String toString(Map<String, String> map) {
        final StringBuilder sb = new StringBuilder();
        // A "|" is added only once sb already holds a pair, so there is no leading separator:
        // entries a=1 then b=2 give "a:1|b:2", and an empty map gives "".
        CollectionUtil.visit(map, new CollectionUtil.MapVisitor<String, String>() {
            @Override
            public void walk(String key, String val) {
                if (sb.length() > 0) {
                    sb.append("|");
                }
                sb.append(key).append(":").append(val);
            }
        });
        return sb.toString();
    }
    
    public Map<String, String> get() {
        // A fresh map on each call, so callers can change it without touching extraParams; the
        // per-call values put below are read again every time.
        Map<String, String> map = new HashMap<String, String>();
        map.putAll(extraParams);
        map.put("mac", PhoneInfoUtil.getMAC());
        NetworkType nwt = APNUtil.getNetworkType();
        // Defaults used when no network type is detected: the name becomes "unknown" and netType
        // becomes "0".
        String apnName = "unknown";
        int apnCode = 0;
        if (nwt != null) {
            apnName = nwt.getName();
            apnCode = nwt.getCode();
        }
        map.put("net", apnName);
        // The same name goes under both "net" and "net_type"; the numeric code goes under
        // "netType".
        map.put("net_type", apnName);
        map.put("netType", String.valueOf(apnCode));

        map.put("ssid", NetWorkUtil.getSsid());
        map.put("bssid", NetWorkUtil.getBssid());
        map.put("net_id", String.valueOf(NetWorkUtil.getNetworkId()));
        // A stored preference under "cn.uc.gamesdk.orient" wins; otherwise the current display
        // gives "P" for portrait or "L" for landscape.
        map.put("orient", Prefs.get("cn.uc.gamesdk.orient", DisplayUtil.isPortrait() ? "P" : "L"));
        if (null != ClientExtraInfo.utdidProvider) {
            map.put("utdid", utdidProvider.getValue());
        } else {
            Check.d(false);
        }
        return map;
    }
    
    public String getAsString() {
        return toString(get());
    }
    
    public Map<String, String> getEx() {
        return PackParamIni.getPackParamsWithKeyPrefix("ex_");
    }
    
    public String getExAsString() {
        return toString(getEx());
    }
    
    public static interface UTDIDProvider {
        
        public String getValue();
    }
}
