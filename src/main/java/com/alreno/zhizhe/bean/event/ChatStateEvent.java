/*
 * Immutable event holding a chatting flag, set at construction and only readable after.
 */
package com.alreno.zhizhe.bean.event;

/**
 * 聊天状态变化
 */
public class ChatStateEvent {

    private boolean isChatting;

    public boolean isChatting() {
        return isChatting;
    }

    public ChatStateEvent(boolean isChatting) {
        this.isChatting = isChatting;
    }
}
