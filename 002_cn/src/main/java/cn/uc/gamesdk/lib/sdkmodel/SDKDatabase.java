/*
 * Lazily created singleton that opens two databases with the same file name and version code, one
 * under the SDK data path and one under the SD card path; instance() builds it on the first call.
 */
package cn.uc.gamesdk.lib.sdkmodel;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.sqlite.Database;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.math.NumberUtil;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

public class SDKDatabase {
    private static final String SDK_DATA_DB_DIR = PathUtil.getSdkDataPath() + "/db";
    private static final String SDCARD_DB_DIR = PathUtil.getSdkSDCardPath() + "/db";
    private static final String DB_NAME = "ucgame_sdk.db";

    private Database internalDatabase;
    private Database externalDatabase;

    private SDKDatabase() {
        // Both db directories are created before either Database is built on a file inside them.
        FileUtil.ensureDir(SDK_DATA_DB_DIR);
        FileUtil.ensureDir(SDCARD_DB_DIR);

        String ver = CommonConst.CLIENT_PARAM_KEY_VE;

        Check.d(!StringUtil.isEmpty(ver));
        // The version code is the version string with its dots removed, parsed as an int: "3.5.1"
        // becomes "351", so 351.
        int verCode = NumberUtil.toInt(ver.replace(".", ""), 0);

        internalDatabase = new Database(SDK_DATA_DB_DIR + "/" + DB_NAME, verCode);
        externalDatabase = new Database(SDCARD_DB_DIR + "/" + DB_NAME, verCode);
    }

    public static SDKDatabase instance() {
        return InstanceHolder.instance;
    }

    public Database getInternal() {
        return internalDatabase;
    }

    public Database getExternal() {
        return externalDatabase;
    }

    private static class InstanceHolder {
        private static SDKDatabase instance = new SDKDatabase();
    }
}
