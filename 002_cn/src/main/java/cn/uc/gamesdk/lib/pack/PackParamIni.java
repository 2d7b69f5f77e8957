/*
 * Reads the pack.ini asset of the plugin context as Java properties and returns the entries whose
 * key starts with a prefix. EncryptType names the encryption schemes by their version tags.
 */
package cn.uc.gamesdk.lib.pack;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 打包参数: 读取资源文件 config/pack.ini (key=value).
 */
public class PackParamIni {
    private static final String TAG = "PackParamIni";
    private static final String FILE_NAME = "pack.ini";

    /** 渠道号等信息的加密方式 */
    public enum EncryptType {
        AES("aes"), V12_C("m9c12");

        private final String ver;

        EncryptType(String ver) {
            this.ver = ver;
        }

        public String getVer() {
            return ver;
        }

        /**
         * The match is exact and case-sensitive; a null ver returns false.
         */
        public boolean accrod(String ver) {
            return this.ver.equals(ver);
        }
    }

    /** 以prefix开头的打包参数; 没有资源文件时为空. */
    public static Map<String, String> getPackParamsWithKeyPrefix(String prefix) {
        Map<String, String> params = new HashMap<String, String>();
        Properties properties = new Properties();
        InputStream is = null;
        // Needs Dispatcher.getInstance() to be non-null, since the asset comes from its plugin
        // context. A missing file only logs a warning and leaves the map empty.
        try {
            is = Dispatcher.getInstance().getPluginContext().getAssets()
                    .open(PathUtil.getAssetConfigPath() + "/" + FILE_NAME);
            properties.load(is);
        } catch (IOException e) {
            UCLog.warn(TAG, "getPackParamsWithKeyPrefix", "no " + FILE_NAME);
        } finally {
            StreamUtil.close(is);
        }
        // An empty prefix matches every key, while a null prefix makes startsWith throw.
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                params.put(key, properties.getProperty(key));
            }
        }
        return params;
    }
}
