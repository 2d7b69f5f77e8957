/*
 * Declines version checking: checkUpdate does nothing and isSupportMethod returns false for every
 * method name.
 */
package com.galvafen.sdk.p;

import android.app.Activity;

import com.galvafen.sdk.model.IVersion;

public class ALIVersion implements IVersion {

    public ALIVersion(Activity activity) {
    }

    @Override
    public void checkUpdate() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
