/*
 * Extracts the native libraries named at creation from a plugin APK's lib/armeabi/ entries into a
 * per-plugin folder under the app data path, and keeps a map from each bare library name to its
 * extracted file's full path. from() takes the plugin name from the last package segment, builds
 * the object and runs checkLocalSo() at once. checkLocalSo() compares the current pid with the pid
 * stored in Prefs on the previous call. That choice decides whether releaseSo() writes numbered
 * copies or clears old copies and writes the plain name. getLocalFullPath() then finds paths by
 * substring match, with "" meaning missing or failed.
 */
package cn.uc.gamesdk.lib.plugin;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.stream.FileCopy;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 插件so工具类
 */
public class PluginSo {

    /**
     * so资源目录 
     */
    private static final String libRootPath = Storage.getDataPath() + "/ucgamesdk/lib";
    
    /**
     * 调用so的进程ID的本地化键 
     */
    private static final String procIdKey = "cn.uc.gamesdk.proc.id.for.plugin";
    
    /**
     * so名到本地完整路径的映射
     */
    protected Map<String, String> mLibsMap = new HashMap<String, String>();
    /**
     * 插件名
     */
    protected String mPluginName;
    /**
     * 插件apk完整路径
     */
    protected String mApkFullPath;
    
    protected PluginSo(String apkFullPath, String pluginName,
            String... libNames) {
        mApkFullPath = apkFullPath;
        mPluginName = pluginName;
        for (String name : libNames) {
            // The name is cut at the first dot, not the last, so "libfoo.v2.so" becomes "libfoo".
            // A name that starts with a dot gives index 0 and is kept whole.
            int index = name.indexOf(".");
            // 去掉可能存在的.so或.dat等后缀。
            if (index > 0) {
                name = name.substring(0, index);
            }
            // Names that are equal after trimming collapse into one key, and the value stays ""
            // until checkLocalSo() fills it.
            mLibsMap.put(name, "");
        }
    }
    
    /**
     * 检查并释放SO文件到本地目录
     * 
     */
    protected void checkLocalSo() {
        int currentProcID = Process.myPid();
        // The default 0 applies when nothing has been stored yet. The new pid is written before
        // extraction, so the next call compares against this process.
        int lastID = Prefs.get(procIdKey, 0);
        boolean inSameProc = false;
        if (currentProcID == lastID) {
            inSameProc = true;
        }
        Prefs.put(procIdKey, currentProcID);
        String folderPath = libRootPath + "/" + mPluginName;
        FileUtil.ensureDir(folderPath);

        ZipFile zf = null;
        try {
            // If opening the APK throws, no entry is updated and every value keeps its previous
            // content, which is "" right after construction.
            zf = new ZipFile(new File(mApkFullPath));
            Set<Entry<String, String>> entrySet = mLibsMap.entrySet();
            for (Entry<String, String> entry : entrySet) {
                // Each value visited is overwritten, with "" when the zip entry is missing or the
                // copy fails.
                String localPath = releaseSo(zf, entry.getKey(), inSameProc);
                entry.setValue(localPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Check.d(e);
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 选择ABI目录（固定为armeabi）
     * @return
     */
    protected String selectABI() {
        // The ABI prefix is always "lib/armeabi/" whatever the device reports. The method is
        // protected, so a subclass can override it.
        String name = "lib/";
        String abi = "armeabi/";
        name = name + abi;
        return name;
    }
    
    /**
     * 释放so文件到插件的本地目录 
     * 
     * @param zf 插件apk的zip文件
     * @param soName so名
     * @param useAnotheName 是否使用另一个名字
     * @return 本地完整路径，失败时为空串
     */
    protected String releaseSo(ZipFile zf, String soName, boolean useAnotheName) {
        // 选择ABI
        String abi = selectABI();
        // For soName "libfoo" the entry looked up is "lib/armeabi/libfoo.so".
        String fileName = abi + soName + ".so";
        ZipEntry entry = zf.getEntry(fileName);
        if (entry == null) {
            return "";
        }
        final InputStream is;
        try {
            // 获取输入流
            is = zf.getInputStream(entry);
        } catch (IOException e) {
            e.printStackTrace();
            Check.d(e);
            return "";
        }
        String folderPath = libRootPath + "/" + mPluginName + "/";
        // 拷贝到本地目录的完整路径
        String dstFullPath = folderPath + soName + ".so";
        // In the same process the loop tries libfoo0.so, then libfoo1.so, and so on, and takes the
        // first path that does not exist. Nothing is deleted on this branch, so copies pile up
        // until a call from another pid clears them.
        if (useAnotheName) {
        	// 同一进程中使用未被占用的新文件名。
        	int index = 0;
        	while (true) {
        		String newPath = folderPath + soName + (index ++) + ".so";
        		if (!FileUtil.exists(newPath)) {
        			dstFullPath = newPath;
        			break;
        		}
        	}
        } else {
        	// 删除名称包含该so名的旧文件。
        	deleteOldSoFiles(folderPath, soName);
        }

        // The stream is closed whether or not the copy succeeds. A failed copy returns "", the
        // same result as a missing entry.
        boolean ok = new FileCopy().copy(is, dstFullPath, true);
        StreamUtil.close(is);
        if (!ok) {
        	dstFullPath = "";
        }
        return dstFullPath;
    }
    
    /**
     * A file that only shares the prefix, such as "libfoobar.so" for soName "libfoo", is kept
     * because "bar.so" fails the pattern. A failed delete is ignored.
     */
    private static void deleteOldSoFiles(String folderName, String soName) {
    	File openFolderDir = new File(folderName);  
    	if(openFolderDir !=null && openFolderDir .exists() && openFolderDir.isDirectory()){
    		File[] files = openFolderDir.listFiles();  
    		if(files !=null){
    			for (int i = 0; i < files.length; i++) {
    				// Matches soName followed by an optional number and ".so", so numbered copies
    				// like "foo0.so" are removed.
    				if (files[i].getName().startsWith(soName)
    						&& files[i].getName().substring(soName.length()).matches("\\d*\\.so")) {
    	                 files[i].delete();
    	            }
    			}
    		}
    	} 
    }
    
    @Override
    public String toString() {
        // Each key and its path go on their own line, and the order follows the HashMap.
        String ret = "{Plugin:" + mPluginName + "\n";
        Set<Entry<String,String>> entrySet = mLibsMap.entrySet();
        for (Entry<String, String> entry : entrySet) {
            ret += (entry.getKey() + ":" + entry.getValue()+"\n");
        }
        ret += "}";
        return ret;
    }
    
    /**
     * 获取插件SO文件的本地完整路径 
     * @param soName so库名
     * @return 
     */
    public String getLocalFullPath(String soName) {
        String ret = "";
        // A null or empty soName, or one with no matching key, returns "".
        if (!TextUtils.isEmpty(soName)) {
        	Set<Entry<String, String>> entrySet = mLibsMap.entrySet();
        	// With keys "foo" and "foobar", soName "libfoobar.so" contains both, and "foobar" wins
        	// because 6 is greater than 3.
        	int bestLen = -1;
        	for (Entry<String, String> entry : entrySet) {
        		// Matches when the key is contained in soName, so "libfoo.so" finds "libfoo". If
        		// several keys match, the longest key wins.
        		if (soName.contains(entry.getKey()) && entry.getKey().length() > bestLen) {
        			bestLen = entry.getKey().length();
        			ret = entry.getValue();
        		}
        	}
        }
        return ret;
    }
    
    public static PluginSo from(Context pluginContext, String...soNames) {
        if (pluginContext == null || soNames == null || soNames.length == 0) {
            throw new IllegalArgumentException("Parameters cannot be empty.");
        }
        
        // The path from getPackageCodePath() is the APK that the constructor's zip lookup opens.
        String apkFullPath = pluginContext.getPackageCodePath();
        String pkgName = pluginContext.getPackageName();
        int index = pkgName.lastIndexOf(".");
        if (index < 0) {
            throw new IllegalArgumentException("Invalid plugin context object:" + pluginContext);
        }
        // For package "a.b.chat" the plugin name is "chat". A trailing dot leaves an empty name,
        // which throws on the next check.
        String pluginName = pkgName.substring(index + 1, pkgName.length());
        if (TextUtils.isEmpty(pluginName)) {
            throw new IllegalArgumentException("Invalid plugin context object:" + pluginContext);
        }
        
        PluginSo ret = new PluginSo(apkFullPath, pluginName, soNames);
        // Extraction runs synchronously here, so the returned object already holds the local
        // paths.
        ret.checkLocalSo();
        return ret;
    }
}
