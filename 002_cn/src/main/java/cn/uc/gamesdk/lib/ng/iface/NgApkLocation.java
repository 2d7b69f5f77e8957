/*
 * Finds the APK file for a given scene and reports whether it exists.
 */
package cn.uc.gamesdk.lib.ng.iface;

import java.io.File;

public interface NgApkLocation {
	public String getFileName(String scene);
	public File getLocal(String scene);
	public boolean exist(String scene);
}
