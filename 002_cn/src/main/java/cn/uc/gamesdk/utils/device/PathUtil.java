package cn.uc.gamesdk.utils.device;

import java.io.File;

/**
 * Where the SDK keeps its files: a "ucgamesdk" folder in the app's data and on the SD card, and
 * folders in the assets.
 */
public class PathUtil {
    private static final String MAIN_FOLDER = "ucgamesdk";

    public static String getMainFolderName() {
        return MAIN_FOLDER;
    }

    public static String getSdkDataPath() {
        return Storage.getDataPath() + File.separator + MAIN_FOLDER;
    }

    public static String getSdkSDCardPath() {
        return Storage.getSDCardPath() + File.separator + MAIN_FOLDER;
    }

    public static String getConfigPath() {
        return getSdkDataPath() + File.separator + "config";
    }

    public static String getAssetConfigPath() {
        return "config";
    }

    public static String getAssetsResPath() {
        return "res";
    }
}
