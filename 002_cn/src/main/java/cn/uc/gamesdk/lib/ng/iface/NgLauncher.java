/*
 * Launches the game manager with the given page parameters.
 */
package cn.uc.gamesdk.lib.ng.iface;

import cn.uc.gamesdk.lib.ng.pullup.PullUpParams;

public interface NgLauncher {
	public void launch(PullUpParams params);
}
