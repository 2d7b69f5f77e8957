package cn.uc.gamesdk.lib.bridge.api;

import java.util.Map;

/**
 * Handed in by the library's caller: the services the H5 pages may call.
 */
public interface ServiceConfigLoader {
    /** Service name to the name of its {@link IService} class. */
    Map<String, String> load();
}
