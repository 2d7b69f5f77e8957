// Stand-in for the cocos2d-x game's C++ half (not to be had here): the native callbacks of the SDK bridge
// org.cocos2dx.cpp.GalvafenSDKApi, recorded and printed by Cocos2dxNative. Enabled by robolectric.properties.
package org.cocos2dx.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow: each native callback here runs no native code and only passes its name and
 * arguments to Cocos2dxNative.record.
 */
@Implements(className = "org.cocos2dx.cpp.GalvafenSDKApi", isInAndroidSdk = false)
public class ShadowGalvafenSDKApi {
    @Implementation
    protected static void nativeGalvaFenOnInit(boolean success) {
        Cocos2dxNative.record("nativeGalvaFenOnInit", success);
    }

    @Implementation
    protected static void nativeGalvaFenOnLogin(boolean success, String message) {
        Cocos2dxNative.record("nativeGalvaFenOnLogin", success, message);
    }

    @Implementation
    protected static void nativeGalvaFenOnPayResult(int status, String message) {
        Cocos2dxNative.record("nativeGalvaFenOnPayResult", status, message);
    }

    @Implementation
    protected static void nativeGalvaFenOnCheckUpdate(boolean success, String downloadUrl, String downloadPath) {
        Cocos2dxNative.record("nativeGalvaFenOnCheckUpdate", success, downloadUrl, downloadPath);
    }

    @Implementation
    protected static void nativeGalvafenOnLogout() {
        Cocos2dxNative.record("nativeGalvafenOnLogout");
    }

    @Implementation
    protected static void nativeGalvafenOnAntiAddiction(boolean isAdult, boolean isUnknown) {
        Cocos2dxNative.record("nativeGalvafenOnAntiAddiction", isAdult, isUnknown);
    }
}
