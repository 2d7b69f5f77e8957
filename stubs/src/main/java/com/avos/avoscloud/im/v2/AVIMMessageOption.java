// Stand-in for the LeanCloud classic IM SDK (an outside chat service, not to be had here): see AVIMClient.
package com.avos.avoscloud.im.v2;

public class AVIMMessageOption {
    private boolean isTransient;

    public void setTransient(boolean isTransient) {
        this.isTransient = isTransient;
    }
}
