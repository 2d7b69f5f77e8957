// Stand-in for the LeanCloud classic IM SDK (an outside chat service, not to be had here): see AVIMClient.
package com.avos.avoscloud.im.v2;

/** Receives the messages of the type it is registered for in AVIMMessageManager. */
public abstract class AVIMTypedMessageHandler<T extends AVIMMessage> {
    public abstract void onMessage(T message, AVIMConversation conversation, AVIMClient client);
}
