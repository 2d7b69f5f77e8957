// Stand-in for the cocos2d-x game's C++ half (not to be had here): the native callbacks of the chat
// www.pelvilin.com.SimpleLeanChat, recorded and printed by Cocos2dxNative. Enabled by robolectric.properties.
package org.cocos2dx.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow: each native chat callback runs no native code here and only passes its name
 * and arguments, in declared order, to Cocos2dxNative.record, so a call shows up as a recorded
 * entry rather than a native effect.
 */
@Implements(className = "www.pelvilin.com.SimpleLeanChat", isInAndroidSdk = false)
public class ShadowSimpleLeanChat {
    @Implementation
    protected static void nativeOnSendResult(boolean success, String info) {
        Cocos2dxNative.record("nativeOnSendResult", success, info);
    }

    @Implementation
    protected static void nativeOnSendGroupResult(String otherId, boolean success, String info) {
        Cocos2dxNative.record("nativeOnSendGroupResult", otherId, success, info);
    }

    @Implementation
    protected static void nativeOnSendPlayerResult(String otherId, boolean success, String info) {
        Cocos2dxNative.record("nativeOnSendPlayerResult", otherId, success, info);
    }

    @Implementation
    protected static void nativeOnSendPvpResult(String otherId, boolean success, String info) {
        Cocos2dxNative.record("nativeOnSendPvpResult", otherId, success, info);
    }

    @Implementation
    protected static void nativeOnLoginDone(boolean success, String info) {
        Cocos2dxNative.record("nativeOnLoginDone", success, info);
    }

    @Implementation
    protected static void nativeOnStatusChanged(boolean connected) {
        Cocos2dxNative.record("nativeOnStatusChanged", connected);
    }

    @Implementation
    protected static void nativeOnPlayerTextMessage(String otherId, String content) {
        Cocos2dxNative.record("nativeOnPlayerTextMessage", otherId, content);
    }

    @Implementation
    protected static void nativeOnGroupTextMessage(String conversationId, String otherId, String content) {
        Cocos2dxNative.record("nativeOnGroupTextMessage", conversationId, otherId, content);
    }

    @Implementation
    protected static void nativeOnPvpTextMessage(String conversationId, String otherId, String content) {
        Cocos2dxNative.record("nativeOnPvpTextMessage", conversationId, otherId, content);
    }

    @Implementation
    protected static void nativeOnTextMessage(String content) {
        Cocos2dxNative.record("nativeOnTextMessage", content);
    }

    @Implementation
    protected static void nativeOnSysMessage(String content) {
        Cocos2dxNative.record("nativeOnSysMessage", content);
    }

    @Implementation
    protected static void nativeOnKicked(String conversationId, String inviter) {
        Cocos2dxNative.record("nativeOnKicked", conversationId, inviter);
    }
}
