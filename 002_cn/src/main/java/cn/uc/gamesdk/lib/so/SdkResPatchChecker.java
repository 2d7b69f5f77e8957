/*
 * Makes sure a native library shipped in the app's assets is present in a private lib folder with
 * the MD5 listed for it, and then loads it. check() runs three steps in a fixed order. First,
 * loadList reads the per-ABI "list" properties file from assets into the properties field. Next,
 * verifyAndLoadCached compares the stored copy's MD5 with that list and loads the copy on a match.
 * Otherwise, extractLib copies the asset over the stored copy and loads it. The ABI folder is
 * chosen once per process and shared by all instances through a static field.
 */
package cn.uc.gamesdk.lib.so;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.security.SecurityUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK的so文件检查器，应先检查再载入so
 */

public class SdkResPatchChecker {
    private static final String TAG  = SdkResPatchChecker.class.getSimpleName();
    /**
     * 包含的so文件名
     */
    private final String soFileName;
    /**
     * 列表文件名
     */
    private final String listFileName = "list";
    /**
     * assets文件夹中lib文件夹
     */
    private final String assetsLibDir;
    /**
     * sdk库文件所在位置
     */
    private final String libFolder;

    private Context context;

    private final String abi;

    /**
     * For soName "game" the library is lib_ucsdk_game.so. The lib folder sits beside the app's
     * files directory under ucgamesdk/lib, the same relative path used inside assets.
     */
    public SdkResPatchChecker(Context ctx,String soName) {
        this.context = ctx;
        this.soFileName = String.format("lib_ucsdk_%s.so", soName);
        this.assetsLibDir = "ucgamesdk" + File.separator +  "lib";
        this.libFolder = ctx.getFilesDir().getParent() +
                File.separator +
                this.assetsLibDir;
        // resolveABI reads assetsLibDir and context, so it must run after both are assigned.
        this.abi = resolveABI();
    }

    /**
     * 缓存的ABI，避免每次创建实例都需要重新读一次assets
     */
    private static String cachedABI = null;

    /**
     * Picks the first of the device's primary and secondary ABIs that names a subfolder of
     * ucgamesdk/lib in assets. If neither matches, or the listing fails, it falls back to armeabi.
     * For example, a device reporting arm64-v8a and armeabi-v7a, where only armeabi-v7a is
     * shipped, gets armeabi-v7a.
     */
    private String resolveABI() {
        if (cachedABI == null || "" == cachedABI) {
            String abi = "armeabi";
            String[] primary = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            try {
                String[] supportABI = context.getAssets().list(assetsLibDir);
                out: for (String want : primary) {
                    for (String has : supportABI)
                        if (want.equals(has))
                        {
                            abi = want;
                            // The labelled break leaves both loops, so a match on the primary ABI
                            // wins over the secondary one.
                            break out;
                        }
                }
            } catch (IOException e) {
                UCLog.error(TAG, "getABI", "没有合适so适配当前ABI:" + primary[0] + ":" + primary[1], e,2);
            }
            // The result is cached even when it is the fallback after an IOException, so later
            // instances do not list the assets again.
            cachedABI = abi;
        }
        UCLog.debug(TAG, "getABI", "使用ABI:" + cachedABI);
        return cachedABI;
    }

    private Properties properties = null;
    /**
     * 开始检查释放
     *
     * @return 操作是否成功
     */
    public final boolean check() {
        // Short-circuiting sets the order. Without the list nothing is checked or extracted.
        // Extraction runs only when the stored copy has no list entry, is missing, or has a
        // different MD5.
        return this.loadList() &&
                (this.verifyAndLoadCached() ||
                        this.extractLib());
    }

    /**
     * Replaces properties on each call with the contents of ucgamesdk/lib/<abi>/list, whose keys
     * are library file names and whose values are the expected MD5 strings.
     */
    private final boolean loadList() {
        this.properties = new Properties();
        AssetManager am = context.getApplicationContext().getAssets();
        InputStream input = null;
        final String listPath = this.assetsLibDir +
                File.separator +
                this.abi +
                File.separator +
                this.listFileName;
        try {
            input = am.open(listPath);
            this.properties.load(input);
        } catch (IOException e) {
            UCLog.error(TAG, "NativeChecker.checkList", "找不到内置的list文件:" + listPath, e,2);
            return false;
        } finally {
            // Closed in finally, so the asset stream is released on success and on failure alike.
            StreamUtil.close(input);
        }
        return true;
    }

    /**
     * 如果本地库目录中的被缓存so的md5值与文件中相等，则加载此so返回true
     *
     * @return so是否被加载
     */
    private final boolean verifyAndLoadCached() {
        String defMd5 = properties.getProperty(this.soFileName);
        // A missing or empty entry counts as not cached, so check() goes on to extract a fresh
        // copy.
        if (defMd5 == null || defMd5.length() <= 0)
            return false;
        String dataFileName = this.libFolder +
                File.separator +
                this.soFileName;
        File saveFile = new File(dataFileName);
        if (!saveFile.exists())
            return false;
        String dataMd5 = SecurityUtil.getFileMD5(saveFile);
        // A copy with a different MD5 is deleted and false is returned, which leads check() to
        // extract the asset again.
        if (dataMd5.equals(defMd5))
            this.loadLibrary(dataFileName);
        else
            saveFile.delete();
        return dataMd5.equals(defMd5);
    }

    /**
     * 从assets拷贝so文件到本地库目录，并加载
     *
     * @return so是否被加载
     */
    private final boolean extractLib() {
        boolean ret = false;
        InputStream input = null;
        FileOutputStream output = null;
        File libFolderFile = new File(libFolder);
        // A plain file occupying the folder path is removed so that mkdirs can create the
        // directory there.
        if (libFolderFile.exists()) {
            if (libFolderFile.isFile())
                libFolderFile.delete();
        }
        if (!libFolderFile.exists() && !libFolderFile.mkdirs()) {
            UCLog.error(TAG, "release", "创建lib目录" + libFolder + "失败", null, 2);
            return ret;
        }
        final String assetFileName = this.assetsLibDir + File.separator + this.abi + File.separator + this.soFileName;
        final String dataFileName = this.libFolder +
                File.separator + this.soFileName;
        try {
            input = context.getApplicationContext().getAssets().open(assetFileName);
            // append is false, so any earlier content of the target file is overwritten.
            output = new FileOutputStream(dataFileName, false);

            byte[] buffer = new byte[1024];
            int size;
            // Copies in 1 KB chunks until read reports no more bytes.
            while ((size = input.read(buffer)) > 0)
                output.write(buffer, 0, size);
            // Loading happens only after the whole asset has been copied. Any IOException skips it
            // and leaves ret false.
            this.loadLibrary(dataFileName);
            ret = true;
        } catch (IOException e) {
            UCLog.error(TAG, "release", "释放" + this.soFileName + "失败", e, 2);
        } finally {
            StreamUtil.close(output);
            StreamUtil.close(input);
        }
        return ret;
    }

    private final void loadLibrary(String libPath){
        // A system property keyed by the library's absolute path marks it as loaded in this
        // process, so a second checker for the same path skips System.load.
        String strLoadCheck = System.getProperty(libPath, "false");
        if("true".equals(strLoadCheck)){
            UCLog.debug(TAG, "load", "load " + libPath + " has loaded" );
        }else{
            System.load(libPath);
            // The flag is set only after System.load returns, so a load that throws leaves it
            // unset.
            System.setProperty(libPath, "true");
        }
    }

}
