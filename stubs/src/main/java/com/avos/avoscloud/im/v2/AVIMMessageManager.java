// Stand-in for the LeanCloud classic IM SDK (an outside chat service, not to be had here): see AVIMClient. The
// handlers that receive messages and conversation events, for every client of the process.
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMMessageManager {
    private static final Map<Class<?>, List<AVIMTypedMessageHandler<?>>> handlers =
            new HashMap<Class<?>, List<AVIMTypedMessageHandler<?>>>();
    private static AVIMMessageHandler defaultHandler;
    private static AVIMConversationEventHandler conversationEventHandler;

    public static void registerMessageHandler(Class<? extends AVIMMessage> type, AVIMTypedMessageHandler<?> handler) {
        List<AVIMTypedMessageHandler<?>> list = handlers.get(type);
        if (list == null) {
            list = new ArrayList<AVIMTypedMessageHandler<?>>();
            handlers.put(type, list);
        }
        list.add(handler);
    }

    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        defaultHandler = handler;
    }

    public static void setConversationEventHandler(AVIMConversationEventHandler handler) {
        conversationEventHandler = handler;
    }

    static AVIMConversationEventHandler getConversationEventHandler() {
        return conversationEventHandler;
    }

    /** Hands a received message to the handlers of its type, or else to the default handler. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void receive(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        List<AVIMTypedMessageHandler<?>> list = handlers.get(message.getClass());
        if (list == null) {
            if (defaultHandler != null) {
                defaultHandler.onMessage(message, conversation, client);
            }
            return;
        }
        for (AVIMTypedMessageHandler handler : list) {
            handler.onMessage(message, conversation, client);
        }
    }

    static void reset() {
        handlers.clear();
        defaultHandler = null;
        conversationEventHandler = null;
    }
}
