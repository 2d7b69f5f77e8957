package cn.uc.gamesdk.lib.log;

/**
 * 存储类型
 * 
 * 
 */
enum StorageType {
	/**
	 * 内置存储
	 */
	INTERNAL,

	/**
	 * SD卡
	 */
	SDCARD;
}
