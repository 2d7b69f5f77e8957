// Stand-in for the LeanCloud classic IM SDK (an outside chat service, not to be had here): see AVIMClient.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    private String from;

    /** The client id of the sender, set when the message is sent. */
    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }
}
