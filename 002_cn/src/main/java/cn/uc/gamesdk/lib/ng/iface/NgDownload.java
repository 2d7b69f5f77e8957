/*
 * Controls an APK download, with pause, resume, stop, retry, status callbacks and a destination
 * path.
 */
package cn.uc.gamesdk.lib.ng.iface;

import cn.uc.gamesdk.lib.ng.url.GetNgURLRespParam;

public interface NgDownload {
	public long start(String sid, String file
						, GetNgURLRespParam targetApkInfo);
	public void pause();
	public void resume();
	public void stop();
	public String destPath();
	public void retry();
	public void setCallback(NgDownloadCallback callback);
}
