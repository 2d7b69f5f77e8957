/*
 * Shared string and number constants for pulling up the game manager app: the intent action and
 * extra keys, its package name, the download folder, default version and channel values, launch
 * and install scene codes, and step names for APK download, install and existence checks.
 */
package cn.uc.gamesdk.lib.brivovia;

import cn.uc.gamesdk.utils.device.Storage;

import java.io.File;

public class NgConsts {
	public static final String LAUNCH_NINE_GAME_ACTION = "cn.brivovia.gamemanager.action.PULLUP";
	public static final String PULLUP_NAME = "pullup_name";
	public static final String PULLUP_PARAMS = "pullup_params";
	public static final String PULLUP_ACTION = "pullup_action";
	
	/**
	 * Built once at class load from Storage.getSDCardPath(). For example, "/sdcard" gives
	 * "/sdcard/ucgamesdk/downloads/brivovia" where the separator is "/".
	 */
	public static final String NG_FOLDER = Storage.getSDCardPath() + File.separator
			+"ucgamesdk" + File.separator+"downloads" + File.separator+"brivovia";

	public static final int VER_CODE_LATEST = -1;
	/**
	 * Null rather than an empty string, so callers must check for null.
	 */
	public static final String CHANNEL_ID_DEFAULT = null;
	public static final String NG_PACKAGE_NAME = "cn.brivovia.gamemanager";
	
	//启动渠道
	//预下载
	public static final String SCENE_PRE_DOWN = "1";
	//游戏更新
	public static final String SCENE_GAME_UPDATE = "2";
	//退出对话框
	public static final String SCENE_EXIT_DIALOG = "3";
	//礼包
	public static final String SCENE_GIFT = "4";
	//分享
	public static final String SCENE_SHARE = "5";
	//IM
	public static final String SCENE_IM = "6";
	//行为调用
	public static final String SCENE_MSG_ACTION = "7";
	
	//安装渠道
	//更新
	public static final String INSTALL_SCENE_GAME_UPDATE = "KD_49";
	//退出对话框
	public static final String INSTALL_SCENE_EXIT_SDK = "KD_35";
	//礼包
	public static final String INSTALL_SCENE_GIFT = "KD_380";
	//分享
	public static final String INSTALL_SCENE_SHARE = "KD_381";
	//JS
	public static final String INSTALL_SCENE_JS = "KD_382";
	
	/**
	 * Step names for downloading, installing and checking the APK.
	 */
	public static final String DOWN_APK = "downApk";
	public static final String APK_INSTALl = "apkInstall";
	public static final String APK_EXIST = "apkExist";
}
