// Stand-in for the Easemob (Hyphenate) IM SDK.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMPushManager {
    /**
     * Does nothing and never throws here, unlike the Hyphenate SDK, which calls the server and can
     * throw.
     */
    public void enableOfflinePush() throws HyphenateException {
    }
}
