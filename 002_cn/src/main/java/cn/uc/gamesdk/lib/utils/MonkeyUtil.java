/*
 * Loads optional login settings once from a JSON file on external storage. Callers read them
 * through the single shared instance. needLogin tells whether to log in, and account and password
 * supply the credentials.
 */
package cn.uc.gamesdk.lib.utils;

import android.os.Environment;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

public class MonkeyUtil {
	private static final String TAG = MonkeyUtil.class.getSimpleName();
	private boolean needLogin;
	private String account,password;
	private MonkeyUtil() {
		// If the file is missing, unreadable or not valid JSON, needLogin stays false and account
		// and password stay null.
		String configStr = readConfig();
		if (!StringUtil.isEmpty(configStr)) {
			try {
				JSONObject jsonConfig = new JSONObject(configStr);
				// Only a value of exactly 1 enables login.
				needLogin = jsonConfig.optInt("needLogin", 0) == 1;
				account = jsonConfig.optString("account", "");
				password = jsonConfig.optString("password", "");
			} catch (JSONException e) {
				UCLog.error(TAG, "MonkeyUtil", "", e);
			}
		}
	}

	private static final class InstanceHolder {
		/**
		 * The constructor, and so the file read, runs once, on the first getInstance call, guarded
		 * by class initialization.
		 */
		private static final MonkeyUtil INSTANCE = new MonkeyUtil();
	}

	public static final MonkeyUtil getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}
    
	private File getConfigFile() {
		File sd = Environment.getExternalStorageDirectory();
		return new File(sd.getAbsolutePath() + "/MonkeyConfig");
	}
	
    private String readConfig() {
        String configStr = "";
        BufferedReader br = null;
        try {
            File config = getConfigFile();
            if (config.exists() && config.canRead()) {
                StringBuilder configSb = new StringBuilder();
                br = new BufferedReader(new FileReader(config));
                String s;
                // readLine strips line breaks, so lines are joined with no separator.
                while ((s = br.readLine()) != null) {
                    configSb.append(s);
                }
                configStr = configSb.toString();
            }
        } catch (Throwable e) {
            UCLog.error(TAG, "readConfig", "", e);
        } finally {
            StreamUtil.close(br);
        }
        return configStr;
    }
}
