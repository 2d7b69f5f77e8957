// Stand-in for the LeanCloud classic IM SDK (an outside chat service, not to be had here). The IM server is in this
// process: its conversations (id, name, attributes, members) are kept here, shared by every client, and a message
// sent to a conversation reaches the handlers registered in AVIMMessageManager for each other member whose client is
// open. As over the network, each call returns at once and its result comes later on the main thread.
// setOnline(false) stands for a lost connection (open clients hear that it paused, calls fail until setOnline(true));
// failNext(call, times) makes the next calls of that name ("open", "create", "join", "fetch", "send", "kick") fail.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMClient {
    private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();
    /** The server's conversations by id, each a copy that belongs to no client. */
    static final Map<String, AVIMConversation> conversations = new LinkedHashMap<String, AVIMConversation>();
    private static final Map<String, Integer> failNext = new HashMap<String, Integer>();
    private static AVIMClientEventHandler clientEventHandler;
    private static boolean autoOpen = true;
    private static boolean online = true;

    private final String clientId;
    private final Map<String, AVIMConversation> mine = new HashMap<String, AVIMConversation>();
    private boolean opened;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static void setAutoOpen(boolean autoOpen) {
        AVIMClient.autoOpen = autoOpen;
    }

    public static void setClientEventHandler(AVIMClientEventHandler handler) {
        clientEventHandler = handler;
    }

    /** The one client of that id in this process; a blank id is refused. */
    public static AVIMClient getInstance(String clientId) {
        if (clientId == null || clientId.trim().isEmpty()) {
            throw new IllegalArgumentException("clientId cannot be blank");
        }
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    public String getClientId() {
        return clientId;
    }

    public void open(final AVIMClientCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                AVIMException e = check("open");
                opened |= e == null;
                callback.done(AVIMClient.this, e);
            }
        });
    }

    /** Closes the connection; a later getInstance of this id gives a new client. */
    public void close(final AVIMClientCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                opened = false;
                clients.remove(clientId);
                if (callback != null) {
                    callback.done(AVIMClient.this, null);
                }
            }
        });
    }

    /** This client's copy of the conversation of that id; its name is known once created or fetched. */
    public AVIMConversation getConversation(String conversationId) {
        AVIMConversation conversation = mine.get(conversationId);
        if (conversation == null) {
            conversation = new AVIMConversation(this, conversationId, null);
            mine.put(conversationId, conversation);
        }
        return conversation;
    }

    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
            AVIMConversationCreatedCallback callback) {
        createConversation(members, name, attributes, false, false, callback);
    }

    /** A unique conversation is found again by its members (this client among them) instead of made twice. */
    public void createConversation(final List<String> members, final String name, final Map<String, Object> attributes,
            boolean isTransient, final boolean isUnique, final AVIMConversationCreatedCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                AVIMException e = check("create");
                if (e != null) {
                    callback.done(null, e);
                    return;
                }
                HashSet<String> all = new HashSet<String>(members);
                all.add(clientId);
                AVIMConversation stored = null;
                for (AVIMConversation c : conversations.values()) {
                    if (isUnique && c.unique && all.equals(new HashSet<String>(c.members))) {
                        stored = c;
                    }
                }
                if (stored == null) {
                    stored = createServerConversation(UUID.randomUUID().toString().replace("-", "").substring(8), name);
                    stored.attributes = attributes;
                    stored.members.addAll(all);
                    stored.unique = isUnique;
                }
                AVIMConversation conversation = getConversation(stored.getConversationId());
                conversation.name = stored.name;
                callback.done(conversation, null);
            }
        });
    }

    /** The server's own call (as a game server makes its channels): a conversation of that id, with no members yet. */
    public static AVIMConversation createServerConversation(String conversationId, String name) {
        AVIMConversation stored = new AVIMConversation(null, conversationId, name);
        conversations.put(conversationId, stored);
        return stored;
    }

    /** Connects or cuts every client's connection, as the device's network comes and goes. */
    public static void setOnline(final boolean online) {
        AVIMClient.online = online;
        for (final AVIMClient client : new ArrayList<AVIMClient>(clients.values())) {
            if (client.opened && clientEventHandler != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (online) {
                            clientEventHandler.onConnectionResume(client);
                        } else {
                            clientEventHandler.onConnectionPaused(client);
                        }
                    }
                });
            }
        }
    }

    /** The next calls of that name fail, times over. */
    public static void failNext(String call, int times) {
        failNext.put(call, times);
    }

    /** Starts again with an empty server and no clients or handlers, as a new process would. */
    public static void reset() {
        clients.clear();
        conversations.clear();
        failNext.clear();
        clientEventHandler = null;
        autoOpen = true;
        online = true;
        AVIMMessageManager.reset();
    }

    /** Why the call of that name fails now, or null when it goes through. */
    AVIMException check(String call) {
        Integer times = failNext.get(call);
        if (times != null && times > 0) {
            failNext.put(call, times - 1);
            return new AVIMException(call + " failed");
        }
        if (!online) {
            return new AVIMException("connection lost");
        }
        if (!opened && !call.equals("open")) {
            return new AVIMException("client " + clientId + " is not open");
        }
        return null;
    }

    /** The open client of that id, or null. */
    static AVIMClient opened(String clientId) {
        AVIMClient client = clients.get(clientId);
        return client != null && client.opened && online ? client : null;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
