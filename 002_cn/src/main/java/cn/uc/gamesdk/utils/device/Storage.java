package cn.uc.gamesdk.utils.device;

import android.os.Environment;

import cn.uc.gamesdk.utils.base.AppContextHelper;

public class Storage {

    /** The app's private data folder (the parent of its files folder). */
    public static String getDataPath() {
        return AppContextHelper.appContext().getFilesDir().getParent();
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isSDCardMouted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
