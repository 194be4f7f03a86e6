// Stand-in for the Easemob (Hyphenate) IM SDK.
package com.hyphenate.chat;

/** An in-process client: conversations live in memory and no server is involved. */
public class EMClient {
    /**
     * Always true in this stub, unlike the Hyphenate SDK, which reports whether the server
     * connection is up.
     */
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMPushManager pushManager = new EMPushManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return true;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }
}
