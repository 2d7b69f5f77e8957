// Stand-in for the LeanCloud classic IM SDK (an outside chat service, not to be had here): see AVIMClient. A
// client's copy of a conversation; the server's copy (no client) holds its members.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AVIMConversation {
    private final AVIMClient client;
    private final String conversationId;
    String name;
    Map<String, Object> attributes;
    final List<String> members = new ArrayList<String>();
    boolean unique;

    AVIMConversation(AVIMClient client, String conversationId, String name) {
        this.client = client;
        this.conversationId = conversationId;
        this.name = name;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getName() {
        return name;
    }

    /** Learns the conversation's name from the server. */
    public void fetchInfoInBackground(final AVIMConversationCallback callback) {
        call("fetch", callback, new Runnable() {
            @Override
            public void run() {
                name = stored().name;
            }
        });
    }

    public void join(AVIMConversationCallback callback) {
        call("join", callback, new Runnable() {
            @Override
            public void run() {
                if (!stored().members.contains(client.getClientId())) {
                    stored().members.add(client.getClientId());
                }
            }
        });
    }

    public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
        sendMessage(message, new AVIMMessageOption(), callback);
    }

    /** Sends to the members online now; only a member may send. */
    public void sendMessage(final AVIMMessage message, AVIMMessageOption option, AVIMConversationCallback callback) {
        call("send", callback, new Runnable() {
            @Override
            public void run() {
                message.setFrom(client.getClientId());
                for (String member : stored().members) {
                    final AVIMClient to = AVIMClient.opened(member);
                    if (to != null && to != client) {
                        AVIMClient.post(new Runnable() {
                            @Override
                            public void run() {
                                AVIMMessageManager.receive(message, to.getConversation(conversationId), to);
                            }
                        });
                    }
                }
            }
        });
    }

    /** Takes those members out; each open one hears it through the conversation event handler. */
    public void kickMembers(final List<String> clientIds, AVIMConversationCallback callback) {
        call("kick", callback, new Runnable() {
            @Override
            public void run() {
                for (String member : clientIds) {
                    AVIMClient to = AVIMClient.opened(member);
                    AVIMConversationEventHandler handler = AVIMMessageManager.getConversationEventHandler();
                    if (stored().members.remove(member) && to != null && handler != null) {
                        handler.onKicked(to, to.getConversation(conversationId), client.getClientId());
                    }
                }
            }
        });
    }

    private AVIMConversation stored() {
        return AVIMClient.conversations.get(conversationId);
    }

    /** Runs a call on the server later on the main thread and reports how it went to the callback, if any. */
    private void call(final String call, final AVIMConversationCallback callback, final Runnable work) {
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                AVIMException e = client.check(call);
                if (e == null && stored() == null) {
                    e = new AVIMException("conversation " + conversationId + " not found");
                } else if (e == null && !call.equals("join") && !call.equals("fetch")
                        && !stored().members.contains(client.getClientId())) {
                    e = new AVIMException(client.getClientId() + " is not a member of " + conversationId);
                }
                if (e == null) {
                    work.run();
                }
                if (callback != null) {
                    callback.done(e);
                }
            }
        });
    }
}
