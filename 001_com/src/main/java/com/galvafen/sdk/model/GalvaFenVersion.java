/*
 * Wraps an optional version-check component: checkUpdate forwards to it when it is present and
 * supported, and otherwise reports a not-supported result. The component comes from
 * ComponentFactory in init(), so before init(), or if the factory yields null, every check takes
 * the not-supported path.
 */
package com.galvafen.sdk.model;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.utils.ComponentFactory;

public class GalvaFenVersion {
    private static GalvaFenVersion instance = null;
    private IVersion versionComponent;

    private GalvaFenVersion() {
    }

    public static GalvaFenVersion getInstance() {
        if (instance == null) {
            instance = new GalvaFenVersion();
        }
        return instance;
    }

    public void init() {
        this.versionComponent = (IVersion) ComponentFactory.getInstance().initComponent(3);
    }

    public void checkUpdate() {
        if (this.versionComponent == null) {
            // The not-supported path notifies twice: the raw code and message go through onResult,
            // and the built result string goes through onCheckUpdateResult.
            String result = GalvaFenGameConfig.buildResult(1000023, "channel not support!", null);
            GalvaFenGameSDK.getInstance().onResult(1000023, "channel not support!");
            GalvaFenGameSDK.getInstance().onCheckUpdateResult(result);
        } else if (this.versionComponent.isSupportMethod(null)) {
            this.versionComponent.checkUpdate();
        } else {
            String result = GalvaFenGameConfig.buildResult(1000023, "channel not support!", null);
            GalvaFenGameSDK.getInstance().onResult(1000023, "channel not support!");
            GalvaFenGameSDK.getInstance().onCheckUpdateResult(result);
        }
    }
}
