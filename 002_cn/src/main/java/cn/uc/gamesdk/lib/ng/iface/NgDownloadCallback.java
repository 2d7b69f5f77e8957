/*
 * Receives state changes and progress percentages with total byte counts.
 */
package cn.uc.gamesdk.lib.ng.iface;

import cn.uc.gamesdk.lib.ng.NgDownState;

public interface NgDownloadCallback {
	public void onStatusChanged(NgDownState state);
	public void update(int percent, long totalBytes);
}
