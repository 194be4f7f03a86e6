// Stand-in for the Easemob (Hyphenate) IM SDK.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** A copy, so callers may remove messages while walking it. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.unread = false;
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage m : messages) if (m.unread) count++;
        return count;
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized boolean insertMessage(EMMessage message) {
        return messages.add(message);
    }

    /**
     * Drops the message from memory only; the Easemob SDK also deletes it from its local database.
     */
    public void removeMessage(String msgId) {
        remove(msgId);
    }

    synchronized boolean remove(String msgId) {
        return messages.removeIf(m -> m.getMsgId().equals(msgId));
    }
}
