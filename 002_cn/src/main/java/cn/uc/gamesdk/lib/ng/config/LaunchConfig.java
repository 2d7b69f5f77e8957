/*
 * Carries the settings for one launch of the game manager. The fields are public and written
 * directly. Six of them have read accessors; the three ask-dialog configs do not.
 */
package cn.uc.gamesdk.lib.ng.config;

import cn.uc.gamesdk.lib.ng.pullup.PullUpParams;

public class LaunchConfig {
	
	public int launchFrom() {
		return mLaunchFrom;
	}
	
	public boolean installImmediately() {
		return mInstallImmediately;
	}
	
	public int targetVersionCode() {
		return mTargetVersionCode;
	}
	
	public PullUpParams launchParams() {
		return mLaunchParams;
	}
	
	public String channelID() {
		return mChannelID;
	}
	
	public String scene() {
		return mScene;
	}
	
	/**
	 * -1 until the caller sets a source. The install flag defaults to true, and the version code
	 * defaults to 0.
	 */
	public int mLaunchFrom = -1;
	public boolean mInstallImmediately = true;
	public int mTargetVersionCode;
	public PullUpParams mLaunchParams;
	public String mChannelID;
	public String mScene;
	public AskViewConfig mAskDownloadConfig;
	public AskViewConfig mAskInstallConfig;
	public AskViewConfig mAskQuitDownloadConfig;
}
