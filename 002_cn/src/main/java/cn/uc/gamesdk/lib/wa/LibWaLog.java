/*
 * Records the library's RSA-key fetch steps as WA items in the core category, each built and sent
 * through one WaLogHelper builder chain.
 */
package cn.uc.gamesdk.lib.wa;

/**
 * The library's own WA events: the steps of fetching the RSA key.
 */
public class LibWaLog {
    private static void stat(String action, String reason) {
        WaLogHelper.Builder builder = WaLogHelper.builder().atCategory(WaLogDef.CATEGORY_CORE).forAction(action);
        // A null reason leaves out the "reason" extra, so a failure can be sent without one.
        if (reason != null) {
            builder.withExtra("reason", reason);
        }
        builder.statItem();
    }

    public static void statRequestRSAKeyBegin() {
        stat("rsa_key_begin", null);
    }

    public static void statRequestRSAKeySuccess() {
        stat("rsa_key_success", null);
    }

    public static void statRequestRSAKeyFailed(String reason) {
        stat("rsa_key_failed", reason);
    }
}
