// Stand-in for the LeanCloud classic IM SDK (an outside chat service, not to be had here): see AVIMClient.
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {
    public abstract void onClientOffline(AVIMClient client, int code);

    public abstract void onConnectionPaused(AVIMClient client);

    public abstract void onConnectionResume(AVIMClient client);
}
