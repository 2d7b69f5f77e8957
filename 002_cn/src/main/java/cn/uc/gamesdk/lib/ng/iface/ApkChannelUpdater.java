package cn.uc.gamesdk.lib.ng.iface;

import java.io.File;

/**
 * Writes the channel id into a downloaded APK before it is installed. Built by reflection: it
 * needs a no-argument constructor.
 */
public interface ApkChannelUpdater {
	public void update(File apk, String channelId);
}
