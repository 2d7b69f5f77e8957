// Stand-in for the LeanCloud classic IM SDK (an outside chat service, not to be had here): see AVIMClient.
package com.avos.avoscloud.im.v2;

/** Receives the messages that no typed handler takes. */
public abstract class AVIMMessageHandler extends AVIMTypedMessageHandler<AVIMMessage> {
}
