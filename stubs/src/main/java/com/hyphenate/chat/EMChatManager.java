// Stand-in for the Easemob (Hyphenate) IM SDK.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new ConcurrentHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** A copy holding the conversations that have messages. */
    public Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> all = new HashMap<>();
        for (EMConversation c : conversations.values()) {
            if (c.getAllMsgCount() > 0) all.put(c.conversationId(), c);
        }
        return all;
    }

    /** Creates the conversation when it does not exist yet. */
    public EMConversation getConversation(String id) {
        return conversations.computeIfAbsent(id, EMConversation::new);
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations.remove(id) != null;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation c : conversations.values()) count += c.getUnreadMsgCount();
        return count;
    }

    /** Delivered locally: the message joins its conversation and the callback reports success. */
    public void sendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.SUCCESS);
        getConversation(message.conversationId()).insertMessage(message);
        if (message.callback != null) message.callback.onSuccess();
    }

    /** Only a message this client sent can be recalled; it is removed from its conversation. */
    public void recallMessage(EMMessage message) throws HyphenateException {
        EMConversation c = conversations.get(message.conversationId());
        if (message.received || c == null || !c.remove(message.getMsgId())) {
            throw new HyphenateException(500, "message cannot be recalled");
        }
    }

    /** Inbound side (what the server would push): the peer's messages arrive unread. */
    public void receiveMessages(List<EMMessage> messages) {
        for (EMMessage m : messages) {
            m.received = true;
            m.unread = true;
            m.setStatus(EMMessage.Status.SUCCESS);
            getConversation(m.conversationId()).insertMessage(m);
        }
        for (EMMessageListener l : listeners) l.onMessageReceived(messages);
    }

    /** Inbound side: the peer recalls a message it sent earlier. */
    public void receiveRecall(EMMessage message) {
        EMConversation c = conversations.get(message.conversationId());
        if (c != null && c.remove(message.getMsgId())) {
            for (EMMessageListener l : listeners) l.onMessageRecalled(Collections.singletonList(message));
        }
    }
}
