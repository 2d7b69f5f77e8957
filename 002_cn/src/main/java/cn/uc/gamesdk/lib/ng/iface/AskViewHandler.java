package cn.uc.gamesdk.lib.ng.iface;

import cn.uc.gamesdk.lib.ng.NgLauncherVM;
import cn.uc.gamesdk.lib.ng.config.AskViewConfig;

/**
 * Shows the question a launch step asks (download, install, quit the download); the answer goes
 * to the view model's ACTION_ASK_CONFIRM or ACTION_ASK_CANCEL. Built by reflection: it needs a
 * no-argument constructor.
 */
public interface AskViewHandler {
	public void show(AskViewConfig config, NgLauncherVM vm);
	public void dismiss(NgLauncherVM vm);
}
