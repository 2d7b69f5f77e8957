/*
 * Builds asset paths for configs, strings and images under a per-channel folder, each with a
 * default-channel twin so callers can try the channel file first and then fall back. The channel
 * name is read from persisted storage on every call, so a change there affects the next path
 * built. When nothing is stored, both variants come out identical, which callers compare to skip a
 * second lookup.
 */
package cn.uc.gamesdk.lib.res;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.device.PathUtil;

import java.io.File;

/**
 * 集合
 */
public class PathGroup {
    private static final String stringsFile = "strings.xml";
    private static final String imagesDir = "images";
    
    private static final String defaultChannel = "UC";
    
	private static final String assetConfigPath = PathUtil.getAssetConfigPath();
    private static final String assetsResPath = PathUtil.getAssetsResPath();
    
    static String channelStringsPath() {
    	String channelDirName = getChannelName();
        return buildStringsPath(channelDirName);
    }
    
    static String defaultStringsPath() {
        return buildStringsPath(defaultChannel);
    }

    static String channelImagePath(String name) {
        String channelDir = getChannelName();
        return buildImagePath(channelDir, name);
    }

    static String defaultImagePath(String name) {
        return buildImagePath(defaultChannel, name);
    }
    
    static String channelFilePath(String name) {
    	String channelDir = getChannelName();
    	return buildConfigPath(channelDir, name);
	}
    
    static String defaultFilePath(String name) {
    	return buildConfigPath(defaultChannel, name);
	}
    
    // **util**********************
    private static String buildConfigPath(String channelDir, String name) {
    	StringBuilder sb = new StringBuilder();
    	sb.append(assetConfigPath)
    	.append(File.separator)
		.append(channelDir)
		.append(File.separator)
		.append(name);
		
		return sb.toString();
	}
    
    /**
     * Gives <assetsResPath>/<channel>/images/<name>, under the resource root rather than the
     * config root used for config files.
     */
    private static String buildImagePath(String channelDir, String name) {
    	StringBuilder sb = new StringBuilder();
		sb.append(assetsResPath)
			.append(File.separator)
			.append(channelDir)
			.append(File.separator)
			.append(imagesDir)
			.append(File.separator)
			.append(name);
		
		return sb.toString();
	}
    
    /**
     * Gives <assetsResPath>/<channel>/strings.xml; there is one strings file per channel.
     */
    private static String buildStringsPath(String channelDir) {
    	StringBuilder sb = new StringBuilder();
        sb.append(assetsResPath)
        	.append(File.separator)
        	.append(channelDir)
        	.append(File.separator)
        	.append(stringsFile);
        
        return sb.toString();
    }
    
    private static String getChannelName() {
    	Context context = Dispatcher.getInstance().getPluginContext();
    	String channelName = PersistedObjs.getInstance().getString(context, 
    			R.string.PERSIST_KEY_RES_FLAG);
    	// A null or empty stored value counts as no channel.
    	if (TextUtils.isEmpty(channelName)) {// 只是有一个默认渠道,必然存在.
			channelName = defaultChannel;
		}
    	
    	return channelName;
    }
}
